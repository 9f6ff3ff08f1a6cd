/*
 * Each test, beforeTest restores the JVM handler, interrupts threads left in app code, resets the
 * stub server and rewrites static fields from a plan, then lets Robolectric make the Application,
 * builds the deferred singletons and primes native graphics. The plan is made once per JVM by
 * reading class files with ASM: packages() lists the compiled app classes, steps() scans each
 * static initializer for plain stores, and value() reads the instruction before each store.
 * appClasses, filled by plan(), is also what endAppThreads and renew use to tell app code from
 * library code.
 */
package com.draralor.vitah1;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import stubs.server.StartRoutes;
import stubs.server.StubServer;

/**
 * Robolectric runner for the app's tests: starts the server stand-in (once per JVM) and publishes
 * its base URL in the system property "vitah1.baseUrl" BEFORE Robolectric creates the Application
 * from the manifest, clears the stand-in's state before each test, and keeps the stand-in's classes
 * outside the sandbox so the test and the server threads share one server object.
 * <p>
 * One JVM runs every test, and Robolectric keeps the app's classes loaded from test to test, so
 * before each test the static state a new process would not have is put back: the JVM's default
 * uncaught-exception handler (each Application.onCreate chains the app's CrashHandler to the one
 * it finds), and the static fields of the app's classes (src/main/java, stubs/java) and of the
 * libraries named in LIBRARIES that ran their static initializer already. Each such field gets the
 * value its class's static initializer gives it, where that is plain (nothing, a constant, a new
 * object): lazy singletons and caches start empty, eager singletons are made anew (those whose
 * constructor needs the Application once the new one exists; a final one takes a new one's state).
 */
public class AppRunner extends RobolectricTestRunner {
    /** The JVM's own handler. */
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    /** Library classes whose statics outlive an Application: path roots, the default bus, the image loader. */
    private static final String[] LIBRARIES = {"android.support.v4.content.FileProvider",
            "org.greenrobot.eventbus.EventBus", "com.bumptech.glide.Glide"};
    /**
     * Class name to its steps, each {field name, value}; built by plan() on first use and reused
     * for every later test.
     */
    private static Map<String, List<Object[]>> plan;
    /**
     * Compiled app and stub class names without LIBRARIES; they mark app frames in thread stacks
     * and bound the fields renew copies.
     */
    private static final Set<String> appClasses = new HashSet<>();

    static {
        // The JVM's HttpURLConnection (Glide's and the downloads'; Android's own has no such thread)
        // drains half-read keep-alive responses on one JDK thread that outlives the test whose
        // connection it drains. A failure there (Conscrypt's "ssl == null" on a connection closed
        // meanwhile) fell into the next app's CrashHandler, whose exit() shut down that app's HTTP
        // client and lost the reply its screen waited for. Without keep-alive, nothing is drained later.
        System.setProperty("http.keepAlive", "false");
    }

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes under stubs.server. are not loaded by the instrumenting sandbox loader, so test
        // code and app code reach the same StubServer.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server.")
                .build();
    }

    /** A failed test prints what the stand-in saw and the crashes the app reported to it. */
    @Override
    protected Statement methodBlock(FrameworkMethod method) {
        // Robolectric's statement is wrapped so the diagnostics print while the stub server still
        // holds this test's requests; the next beforeTest resets it.
        Statement test = super.methodBlock(method);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    test.evaluate();
                } catch (Throwable failure) {
                    StubServer server = StubServer.shared();
                    System.err.println(method.getName() + " failed; server saw " + server.requests());
                    for (Map<String, String> crash : server.part(StartRoutes.class).crashes()) System.err.println("app crash: " + crash.get("trace"));
                    // Rethrown unchanged, so JUnit reports the original failure.
                    throw failure;
                }
            }
        };
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Put back first, so the new Application's onCreate chains its handler to the JVM's and
        // not to an earlier app's.
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
        // On the first test this also builds the plan, which fills appClasses, needed here to find
        // app threads.
        endAppThreads();
        StubServer.shared().reset(); // after the earlier app's threads had their moment to end
        // Before super.beforeTest, so the statics are reset before Robolectric makes the
        // Application; eager singletons whose constructor failed come back in later.
        List<Object[]> later = freshStatics(sandbox.getRobolectricClassLoader());
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // The Application now exists, so the deferred constructors can run; a failure here fails
        // the test.
        for (Object[] f : later) renew((Field) f[0], (Class<?>) f[1]);
        // After super.beforeTest, so BitmapFactory comes through this test's sandbox loader.
        initNativeGraphics(sandbox.getRobolectricClassLoader());
    }

    /**
     * Native graphics: the library sets up its JNI class references (JniConstants: FileDescriptor,
     * the NIO buffers ...) once, on the first decode of a file descriptor, with the JNIEnv of the
     * thread that loaded it (this main thread). Done first on an app's worker thread (a thumbnail
     * decoded in the background), those lookups run on the wrong thread, fail now and then, and the
     * library aborts the JVM ("JniConstants: Class not found: java/nio/FloatBuffer"). So one empty
     * decode here, on the main thread, before the app's threads decode pictures.
     */
    private static void initNativeGraphics(ClassLoader loader) throws Exception {
        // /dev/null gives a descriptor with no data, so the decode only runs the library's setup;
        // whatever it returns is ignored.
        try (FileInputStream none = new FileInputStream("/dev/null")) {
            Class.forName("android.graphics.BitmapFactory", true, loader)
                    .getMethod("decodeFileDescriptor", FileDescriptor.class).invoke(null, none.getFD());
        }
    }

    /**
     * Interrupts the threads the earlier tests' apps left running (pollers, device and worker threads:
     * any thread that is in the app's code now), which no new process has, and gives them a moment to end.
     */
    private static void endAppThreads() throws Exception {
        // Makes sure appClasses is filled before stacks are compared with it.
        plan();
        List<Thread> ended = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // The calling thread runs the tests and is never interrupted.
            if (t.getKey() == Thread.currentThread()) continue;
            // What an earlier app left fails into no next app's CrashHandler (whose exit() would shut
            // down the next app's HTTP client), also on library threads that are not in the app's code
            // now: an RxJava retry of a request whose client the app's onTerminate shut down.
            t.getKey().setUncaughtExceptionHandler((thread, e) -> { });
            // A thread counts as the app's when any frame of its snapshot is in an app or stub
            // class; LIBRARIES are not in appClasses, so library frames alone never count.
            for (StackTraceElement frame : t.getValue()) {
                if (!appClasses.contains(frame.getClassName())) continue;
                // Interrupting only asks; a thread that ignores it keeps running, and its join
                // below returns at the deadline.
                t.getKey().interrupt();
                ended.add(t.getKey());
                break;
            }
        }
        // One 500 ms deadline shared by all joins, not 500 ms each: if the first join takes 400 ms
        // the next gets at most 100. Math.max(1, ...) keeps join from getting 0, which would wait
        // forever.
        long end = System.currentTimeMillis() + 500;
        for (Thread t : ended) t.join(Math.max(1, end - System.currentTimeMillis()));
    }

    /** Resets the statics of the initialized classes; returns the eager singletons that can only be made once the Application is there. */
    private static List<Object[]> freshStatics(ClassLoader loader) throws Exception {
        // Fields whose class's constructor failed, as {Field, Class} pairs for beforeTest to renew
        // once the Application exists.
        List<Object[]> later = new ArrayList<>();
        for (Map.Entry<String, List<Object[]>> c : plan().entrySet()) {
            Class<?> type;
            try {
                // initialize=false, so loading here never runs the static initializer; a class
                // that cannot be loaded in the sandbox is skipped.
                type = Class.forName(c.getKey(), false, loader);
            } catch (Throwable e) {
                continue;
            }
            // A class whose initializer has not run still holds its first values and gets them set
            // when first used, so there is nothing to reset.
            if (UNSAFE.shouldBeInitialized(type)) continue;
            for (Object[] step : c.getValue()) {
                // The plan was built from class files read through the test's loader; the Field
                // comes from the sandbox's class of that name.
                Field f = type.getDeclaredField((String) step[0]);
                f.setAccessible(true);
                Object how = step[1];
                if (how instanceof Type) {
                    Class<?> made = Class.forName(((Type) how).getClassName(), false, loader);
                    // A final JDK object cannot be replaced, so a collection or map is emptied in
                    // place; any other final JDK type is left as it is.
                    if (Modifier.isFinal(f.getModifiers()) && made.getName().startsWith("java.")) {
                        Object v = f.get(null);
                        if (v instanceof Collection) ((Collection<?>) v).clear();
                        else if (v instanceof Map) ((Map<?, ?>) v).clear();
                    } else if (made.getName().startsWith("java.")) {
                        // A JDK class needs no Application, so a failure here propagates and fails
                        // the test.
                        renew(f, made);
                    } else {
                        try {
                            // An app class's no-argument constructor may need the Application and
                            // throw; such a field is retried after super.beforeTest.
                            renew(f, made);
                        } catch (ReflectiveOperationException | RuntimeException needsTheApplication) {
                            later.add(new Object[]{f, made});
                        }
                    }
                } else if (f.getType().isPrimitive()) {
                    // NOTHING gives the default 0, and plan ints are narrowed to the field's type,
                    // e.g. ICONST_1 stored into a boolean field gives true.
                    Number n = how instanceof Number ? (Number) how : 0;
                    if (f.getType() == boolean.class) f.setBoolean(null, n.intValue() != 0);
                    else if (f.getType() == char.class) f.setChar(null, (char) n.intValue());
                    else if (f.getType() == long.class) f.setLong(null, n.longValue());
                    else if (f.getType() == float.class) f.setFloat(null, n.floatValue());
                    else if (f.getType() == double.class) f.setDouble(null, n.doubleValue());
                    else if (f.getType() == byte.class) f.setByte(null, n.byteValue());
                    else if (f.getType() == short.class) f.setShort(null, n.shortValue());
                    else f.setInt(null, n.intValue());
                } else {
                    // Strings and boxed constants go back in as they are; NOTHING means null.
                    f.set(null, how == NOTHING ? null : how);
                }
            }
        }
        return later;
    }

    /** A new object in the field; for a final one, the object there takes a new one's state. */
    private static void renew(Field f, Class<?> made) throws ReflectiveOperationException {
        // Without a no-argument constructor this throws NoSuchMethodException, which freshStatics
        // turns into a deferred retry for app classes.
        Constructor<?> c = made.getDeclaredConstructor();
        c.setAccessible(true);
        Object fresh = c.newInstance(), old = f.get(null);
        // A non-final field simply gets the new object; the old one is dropped.
        if (!Modifier.isFinal(f.getModifiers())) f.set(null, fresh);
        else if (old != null && old.getClass() == made) {
            // Walks up superclasses while they are app classes; fields declared in library or JDK
            // superclasses are not copied.
            for (Class<?> k = made; k != null && appClasses.contains(k.getName()); k = k.getSuperclass()) {
                for (Field i : k.getDeclaredFields()) {
                    if (Modifier.isStatic(i.getModifiers())) continue;
                    i.setAccessible(true);
                    Object v = i.get(fresh);
                    i.set(old, v);
                    // When a copied value is an app object such as an inner-class instance, its
                    // this$ fields that point at fresh are turned to old, so it refers to the
                    // object that stays in the field.
                    for (Field outer : v == null || !appClasses.contains(v.getClass().getName()) ? new Field[0] : v.getClass().getDeclaredFields()) {
                        outer.setAccessible(true);
                        if (outer.getName().startsWith("this$") && outer.get(v) == fresh) outer.set(v, old); // its inner objects too
                    }
                }
            }
        }
    }

    /**
     * Marks "no initial value", kept apart from null, which value() and steps() use for "not a
     * plain store".
     */
    private static final Object NOTHING = new Object();
    /**
     * Used only for shouldBeInitialized, which tells whether a class ran its static initializer
     * without running it.
     */
    private static final sun.misc.Unsafe UNSAFE = unsafe();

    private static sun.misc.Unsafe unsafe() {
        try {
            // The instance sits in a private static field; reading it by reflection gets past
            // getUnsafe()'s check on its caller.
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            return (sun.misc.Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For each class: its static fields and the value its static initializer gives each — NOTHING
     * (left unset), a constant, or a Type (a new object of that class; for a final field, a new
     * collection to empty). Fields the initializer sets any other way, reads or sets twice are left.
     */
    private static synchronized Map<String, List<Object[]>> plan() throws Exception {
        // Synchronized and cached, so the class files are read once per JVM.
        if (plan != null) return plan;
        plan = new HashMap<>();
        // Relative to the working directory, as are the source roots below, so tests must run from
        // the project root.
        File classes = new File("target/classes");
        Set<String> names = new HashSet<>();
        // Names come from target/classes, limited to packages that have .java sources under these
        // roots.
        for (String root : new String[]{"src/main/java", "stubs/java"}) packages(new File(root), "", classes, names);
        // Taken before LIBRARIES are added, so library classes are reset but never counted as app
        // code.
        appClasses.addAll(names);
        for (String lib : LIBRARIES) names.add(lib);
        Set<String> touched = new HashSet<>();
        for (String name : names) {
            ClassNode node = new ClassNode();
            // Read as raw bytes through the test's loader; a class not on the classpath (e.g. a
            // library the build lacks) is skipped.
            try (InputStream in = AppRunner.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) continue;
                // Debug info and frames are not needed to read the initializer's instructions.
                new ClassReader(in).accept(node, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
            // touched is shared across all classes: it gathers every class some scanned
            // initializer writes into.
            List<Object[]> steps = steps(node, touched);
            if (!steps.isEmpty()) plan.put(name, steps);
        }
        // A class whose statics another initializer sets is dropped whole; resetting it would undo
        // values that nothing sets again.
        plan.keySet().removeAll(touched);
        return plan;
    }

    private static void packages(File dir, String pkg, File classes, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing folder, so a project without stubs/java adds nothing
        // from it.
        if (files == null) return;
        // True when this folder holds any .java file; only then is its compiled folder listed.
        boolean sources = false;
        for (File f : files) {
            // pkg grows as a slash path, e.g. "com/x/" for the folder com/x under a root.
            if (f.isDirectory()) packages(f, pkg + f.getName() + "/", classes, names);
            else sources |= f.getName().endsWith(".java");
        }
        File[] compiled = sources ? new File(classes, pkg).listFiles() : null;
        if (compiled == null) return;
        for (File c : compiled) {
            String n = c.getName();
            // Generated R, R$ and BuildConfig classes are skipped; nested classes are kept, and
            // dropping ".class" (six characters) turns com/x/Foo$1.class into com.x.Foo$1.
            if (n.endsWith(".class") && !n.equals("R.class") && !n.startsWith("R$") && !n.equals("BuildConfig.class"))
                names.add((pkg + n.substring(0, n.length() - 6)).replace('/', '.'));
        }
    }

    /** The fields of one class that its static initializer sets plainly or not at all, with that value. */
    private static List<Object[]> steps(ClassNode node, Set<String> touched) {
        // init holds each field's one plain value; other holds fields that are read, stored twice
        // or stored a value that is not plain, and these are never reset.
        Map<String, Object> init = new HashMap<>();
        Set<String> other = new HashSet<>();
        // Set when the initializer calls one of its class's own static methods, which could set
        // fields this scan does not see.
        boolean callsOwn = false;
        for (MethodNode m : node.methods) {
            if (!m.name.equals("<clinit>")) continue;
            List<AbstractInsnNode> code = new ArrayList<>();
            for (AbstractInsnNode i : m.instructions) code.add(i);
            for (int k = 0; k < code.size(); k++) {
                AbstractInsnNode i = code.get(k);
                String owner = i instanceof MethodInsnNode ? ((MethodInsnNode) i).owner : i instanceof FieldInsnNode ? ((FieldInsnNode) i).owner : null;
                // Constructor calls and reads of other classes' statics tell nothing about this
                // class's fields.
                if (owner == null || i.getOpcode() == Opcodes.INVOKESPECIAL || i.getOpcode() == Opcodes.GETSTATIC && !owner.equals(node.name)) continue;
                if (!owner.equals(node.name)) {
                    // another class's statics set from here (a static setter or field): left to this initializer
                    if (i.getOpcode() == Opcodes.PUTSTATIC || i.getOpcode() == Opcodes.INVOKESTATIC && ((MethodInsnNode) i).desc.endsWith(")V"))
                        touched.add(owner.replace('/', '.'));
                } else if (i.getOpcode() == Opcodes.INVOKESTATIC) callsOwn = true;
                else if (i instanceof FieldInsnNode) {
                    String name = ((FieldInsnNode) i).name;
                    // Only a field's first store is decoded; a read of an own field also gives
                    // null here, so a field the initializer reads is never reset.
                    Object v = i.getOpcode() == Opcodes.PUTSTATIC && !init.containsKey(name) ? value(code, k) : null;
                    // A second store lands here too, since v is null once init holds the field,
                    // and the check in the loop below then skips it.
                    if (v == null || other.contains(name)) other.add(name);
                    else init.put(name, v);
                }
            }
        }
        List<Object[]> steps = new ArrayList<>();
        for (FieldNode f : node.fields) {
            // Instance, synthetic and "other" fields get no step.
            if ((f.access & Opcodes.ACC_STATIC) == 0 || (f.access & Opcodes.ACC_SYNTHETIC) != 0 || other.contains(f.name)) continue;
            Object v = init.get(f.name);
            // A final field gets a step only for a new object, since it can be emptied or refilled
            // but not reassigned; a non-final one gets a step for a plain value, or, with none,
            // when no own static method could set it, e.g. a bare "static int count" gives NOTHING
            // and so 0.
            if ((f.access & Opcodes.ACC_FINAL) != 0 ? v instanceof Type : v != null || !callsOwn)
                steps.add(new Object[]{f.name, v == null ? NOTHING : v});
        }
        return steps;
    }

    /** The plain value stored by the PUTSTATIC at k: a constant, NOTHING for null, a Type for "new T()"; else null. */
    private static Object value(List<AbstractInsnNode> code, int k) {
        // Only the instruction just before the store counts, so a value built over several
        // instructions, such as a constructor with arguments, is not plain.
        AbstractInsnNode p = k > 0 ? code.get(k - 1) : null;
        if (p == null) return null;
        int op = p.getOpcode();
        if (op == Opcodes.ACONST_NULL) return NOTHING;
        // ICONST_M1 to ICONST_5 are consecutive opcodes, so ICONST_M1 gives -1 and ICONST_5 gives
        // 5.
        if (op >= Opcodes.ICONST_M1 && op <= Opcodes.ICONST_5) return op - Opcodes.ICONST_0;
        if (op == Opcodes.LCONST_0 || op == Opcodes.LCONST_1) return (long) (op - Opcodes.LCONST_0);
        if (op >= Opcodes.FCONST_0 && op <= Opcodes.FCONST_2) return (float) (op - Opcodes.FCONST_0);
        if (op == Opcodes.DCONST_0 || op == Opcodes.DCONST_1) return (double) (op - Opcodes.DCONST_0);
        // The pushed int; freshStatics narrows it for byte, short, char or boolean fields.
        if (op == Opcodes.BIPUSH || op == Opcodes.SIPUSH) return ((IntInsnNode) p).operand;
        if (p instanceof LdcInsnNode) {
            Object c = ((LdcInsnNode) p).cst;
            // Other constant kinds, such as a class literal, are not plain.
            return c instanceof Number || c instanceof String ? c : null;
        }
        // Matches NEW T, DUP, then T's no-argument <init> just before the store; the NEW opcode is
        // checked before the cast to TypeInsnNode.
        if (op == Opcodes.INVOKESPECIAL && k >= 3 && ((MethodInsnNode) p).name.equals("<init>") && ((MethodInsnNode) p).desc.equals("()V")
                && code.get(k - 2).getOpcode() == Opcodes.DUP && code.get(k - 3).getOpcode() == Opcodes.NEW
                && ((TypeInsnNode) code.get(k - 3)).desc.equals(((MethodInsnNode) p).owner))
            return Type.getObjectType(((MethodInsnNode) p).owner);
        return null;
    }
}
