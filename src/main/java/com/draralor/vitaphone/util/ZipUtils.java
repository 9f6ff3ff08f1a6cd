/*
 * Builds zip archives from a file or directory tree and extracts them again. compress opens the
 * output and passes each top-level item to addToZip, which recurses through folders and names each
 * entry by its relative path. unzip walks every entry and resolves its target through
 * resolveEntryFile, which refuses paths that end up outside the destination. It then creates the
 * needed folders and copies the bytes. IOExceptions are printed and rethrown; unzip rethrows them
 * with a prefixed message.
 */
package com.draralor.vitaphone.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩解压类
 */

public class ZipUtils {


	// 压缩文件或文件夹
	// srcPath：要压缩的源文件路径。如果压缩一个文件夹，则提供文件夹的物理路径；如果压缩一个文件，则提供文件的全路径名称。
	// zipPath：压缩文件保存的路径。注意：zipPath不能是srcPath路径下的子文件夹
	public static void compress(String srcPath, String zipPath) throws IOException {
		// For a folder, its children are added at the archive root and the folder itself is not.
		// IOExceptions are printed here and rethrown.
		ZipOutputStream zipOutputSteam = null;
		try {
			File zipFile = new File(zipPath);
			File file = new File(srcPath);
			zipOutputSteam = new ZipOutputStream(new FileOutputStream(zipFile));
			if (file.isFile()) {
				// A single file becomes one entry named after the file alone.
				addToZip(zipOutputSteam, file, "");
			} else {
				File fileList[] = file.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					addToZip(zipOutputSteam, fileList[i], "");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (zipOutputSteam != null) {
				try {
					zipOutputSteam.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only files produce entries, so empty folders are not stored. For a source folder holding
	 * b/c.txt, b gets an empty parent, its child gets parent "b/", and the entry is named b/c.txt.
	 */
	private static void addToZip(ZipOutputStream zipOutput, File f, String parentName) throws IOException {
		FileInputStream inputStream = null;
		try {
			if (f.isDirectory()) {
				File[] fileList = f.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					addToZip(zipOutput, fileList[i], parentName + f.getName() + "/");
				}
			} else {
				byte[] buffer = new byte[4096];
				inputStream = new FileInputStream(f);
				// The entry is opened before its bytes are written and closed after, so each
				// file's data lands in its own entry.
				zipOutput.putNextEntry(new ZipEntry(parentName + f.getName()));
				int length;
				while ((length = inputStream.read(buffer)) != -1) {
					zipOutput.write(buffer, 0, length);
				}
				zipOutput.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 功能：解压zip文件
	// zipPath:需要解压的zip文件的完整路径
	// descDir:需要解压到的目录
	@SuppressWarnings("rawtypes")
	public static void unzip(String zipPath, String descDir) throws IOException {
		ZipFile zipFile = null;
		String name = null;
		try {
			zipFile = new ZipFile(zipPath);
			Enumeration<?> enumeration = zipFile.entries();
			ZipEntry zipEntry = null;
			 // The destination is created first, so entries at the archive root have a parent
			 // folder.
			 new File(descDir).mkdirs();
			while (enumeration.hasMoreElements()) {
				zipEntry = (ZipEntry) enumeration.nextElement();
				//如果是目录
				name=zipEntry.getName();
				if (zipEntry.isDirectory()) {
					String dirname = zipEntry.getName();
					// Directory entry names end with a slash, which is trimmed before resolving,
					// e.g. docs/ -> docs.
					dirname = dirname.substring(0, dirname.length()-1);
					File dirfile = resolveEntryFile(descDir, dirname);
				    dirfile.mkdirs();
				} else {
					InputStream inputStream = null;
					FileOutputStream outputStream = null;
					try {
						// Parent folders are created for both backslash- and slash-separated
						// names, so a\b.txt and a/b.txt both get folder a first.
						int end=name.lastIndexOf("\\");
						 if(end!=-1){
							 File file=resolveEntryFile(descDir, name.substring(0, end));//获取文件所在目录  
						     file.mkdirs();//创建目录  
						 }  
						 end=name.lastIndexOf("/");
						 if(end!=-1){
							 File file=resolveEntryFile(descDir, name.substring(0, end));//获取文件所在目录  
						     file.mkdirs();//创建目录  
						 }  
						 File cfile=resolveEntryFile(descDir, zipEntry.getName());
						 inputStream = zipFile.getInputStream(zipEntry);
						 outputStream = new FileOutputStream(cfile);  
						  int len;    
				         byte[] buff = new byte[1024];  
				         while((len=inputStream.read(buff))!=-1){  
				            outputStream.write(buff,0,len);    
				         } 
				         outputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
						// The outer catch wraps this again, so a copy failure reaches the caller
						// with the prefix twice.
						throw new IOException("解压失败：" + e.toString());
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
							}
						}
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException("解压失败：" + e.toString());
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Both paths are made canonical, so .. segments are resolved before comparing. The prefix ends
	 * with a separator, so for base /out the path /out/a passes but /out2/a does not; the base
	 * itself is accepted.
	 */
	private static File resolveEntryFile(String descDir, String entryName) throws IOException {
		File target = new File(descDir + File.separator + entryName);
		String basePath = new File(descDir + File.separator).getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
			throw new IOException("Entry is outside of the target dir: " + entryName);
		}
		return target;
	}
}
