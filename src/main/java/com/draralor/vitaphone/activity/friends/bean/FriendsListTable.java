/*
 * Stores each friend as a row of the FriendsListTables table through ActiveAndroid and converts
 * between that row and a FriendInfobean. The string constants act both as column names in the
 * field annotations and as names in query text, so renaming one changes the schema and the queries
 * together. Writes go through deleteItemAndSave, which treats the user name as a key by removing
 * earlier rows first. Reads go through getFriendInfobeanFromDB, which turns every row back into a
 * bean.
 */
package com.draralor.vitaphone.activity.friends.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = "FriendsListTables")
public class FriendsListTable extends Model {
	public final static String USERNAME = "UserNames";
	public final static String ADDRESS = "Addresss";
	public final static String RELATION = "Relations";
	public final static String BIRTHDATE = "BirthDates";
	public final static String SURNAME = "SurNames";
	public final static String FIRSTNAME = "FirstNames";
	public final static String BLOODTYPE = "BloodTypes";
	public final static String AID = "Aids";
	public final static String UPDATETS = "Updatetss";
	public final static String CID = "Cids";
	@Column(name = USERNAME)
	private String userName;
	@Column(name = ADDRESS)
	private String address;
	@Column(name = RELATION)
	private String relation;
	@Column(name = BIRTHDATE)
	private long birthdate;
	@Column(name = SURNAME)
	private String surname;
	@Column(name = FIRSTNAME)
	private String firstname;
	@Column(name = BLOODTYPE)
	private int bloodtype;
	@Column(name = AID)
	private int aid;
	@Column(name = UPDATETS)
	private long updatets;
	@Column(name = CID)
	private int cid;
	
	
	


	public FriendsListTable() {
		super();

	}

	/**
	 * Copies all ten fields from the bean. With a null bean the row keeps Java defaults (null
	 * strings, zero numbers). Nothing is written until save() is called.
	 */
	public FriendsListTable(FriendInfobean infobean) {
		super();
		if (infobean != null) {
			this.address = infobean.getAddress();
			this.aid = infobean.getAID();
			this.birthdate = infobean.getBirthDate();
			this.bloodtype = infobean.getBloodType();
			this.cid = infobean.getCID();
			this.firstname = infobean.getFirstName();
			this.relation = infobean.getRelation();
			this.surname = infobean.getSurName();
			this.updatets = infobean.getUpdatets();
			this.userName = infobean.getUserName();
		}
	}

	/**
	 * Builds a new bean on each call from the current field values, so setting fields on the
	 * returned bean does not change this row; it is the reverse of the bean constructor above.
	 */
	public FriendInfobean getFriendInfobean() {
		FriendInfobean bean = new FriendInfobean();
		bean.setAddress(address);
		bean.setAID(aid);
		bean.setBirthDate(birthdate);
		bean.setBloodType(bloodtype);
		bean.setCID(cid);
		bean.setFirstName(firstname);
		bean.setRelation(relation);
		bean.setSurName(surname);
		bean.setUpdatets(updatets);
		bean.setUserName(userName);
		return bean;
	}

	

	@Override
	public String toString() {
		return "FriendsListTable [userName=" + userName + ", address="
				+ address + ", relation=" + relation + ", birthdate="
				+ birthdate + ", surname=" + surname + ", firstname="
				+ firstname + ", bloodtype=" + bloodtype + ", aid=" + aid
				+ ", updatets=" + updatets + ", cid=" + cid + "]";
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public long getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(long birthdate) {
		this.birthdate = birthdate;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public int getBloodtype() {
		return bloodtype;
	}

	public void setBloodtype(int bloodtype) {
		this.bloodtype = bloodtype;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public long getUpdatets() {
		return updatets;
	}

	public void setUpdatets(long updatets) {
		this.updatets = updatets;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	/********************************************* 数据持久化API ********************************************************/
	/**
	 * 保存或者更新
	 * 
	 */
	public static void deleteItemAndSave(FriendInfobean bean) {
		// A null bean, or a user name that is null or empty, is ignored: no delete is issued and
		// nothing is written.
		if (bean == null) {
			return;
		}
		String userName = bean.getUserName();
		if (userName == null || userName.equals("")) {
			return;
		}

		// Removing every row with this user name before inserting keeps one row per friend when
		// rows are written only here. Because the delete runs first, a null from the factory below
		// leaves that friend with no row at all.
		new Delete().from(FriendsListTable.class)
				.where(USERNAME + "=?", userName).execute();
		FriendsListTable table = FriendInfobean.createFriendsListTable(bean);
		if (table == null) {
			return;
		}
		table.save();
	}
	
	/**
	 * 从数据库读取好友列表，没有记录时返回null
	 */
	public static List<FriendInfobean> getFriendInfobeanFromDB(){
		List<FriendInfobean> list = new ArrayList<FriendInfobean>();
		List<FriendsListTable> tables = new Select().from(FriendsListTable.class)
				.execute();
		// An empty table yields null rather than an empty list, so callers must check for null
		// before iterating.
		if(tables==null || tables.size()==0){
			return null;
		}
		// No ordering clause is given, so rows keep the order the Select returns them in, and each
		// is converted with getFriendInfobean.
		for (int i = 0; i < tables.size(); i++) {
			FriendsListTable table = tables.get(i);
			list.add(table.getFriendInfobean());
		}
		return list;
	}
	
}
