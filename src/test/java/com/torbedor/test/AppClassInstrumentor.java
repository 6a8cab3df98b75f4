package com.torbedor.test;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.robolectric.internal.bytecode.ClassDetails;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.ClassNodeProvider;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Loads the app's own classes (the packages of target/build-src, built into target/classes) into
 * the sandbox so that {@link AppStatics} can give each test the statics of a fresh process: the
 * static initializer moves to {@code __appStaticInit__}, a new one calls it and registers the
 * class, and static fields lose {@code final} so the initializer can run again. Nothing else of
 * the class changes (no Robolectric shadowing or call interception), unless a test names its
 * package in {@code @Config(instrumentedPackages)}. Other classes go through Robolectric's own
 * instrumentation as usual.
 */
public class AppClassInstrumentor extends ClassInstrumentor {

    static final String REINIT = "__appStaticInit__";
    /** App packages whose classes also get Robolectric's instrumentation (shadows). */
    static final Set<String> SHADOWED = ConcurrentHashMap.newKeySet();
    private static final String STATICS = Type.getInternalName(AppStatics.class);

    /** Packages declared by the app's sources (without the local server's). */
    static Set<String> appPackages() {
        return Packages.SET;
    }

    @Override
    public byte[] instrument(ClassDetails details, InstrumentationConfiguration config, ClassNodeProvider provider) {
        String name = details.getName();
        int dot = name.lastIndexOf('.');
        if (!Packages.SET.contains(dot < 0 ? "" : name.substring(0, dot))) {
            return super.instrument(details, config, provider);
        }
        byte[] bytes = details.getClassBytes();
        if (!new File(Packages.CLASSES, name.replace('.', '/') + ".class").isFile()) {
            return bytes; // a test class or a library class in one of the app's packages
        }
        byte[] transformed = transform(bytes);
        // a package a test names in @Config(instrumentedPackages), to shadow its classes
        return SHADOWED.contains(name.substring(0, dot))
                ? super.instrument(new ClassDetails(transformed), config, provider) : transformed;
    }

    static byte[] transform(byte[] bytes) {
        ClassNode cn = new ClassNode();
        new ClassReader(bytes).accept(cn, 0);
        if ((cn.access & (Opcodes.ACC_INTERFACE | Opcodes.ACC_ENUM | Opcodes.ACC_ANNOTATION)) != 0
                || "module-info".equals(cn.name)) {
            return bytes;
        }
        MethodNode init = null;
        for (MethodNode m : cn.methods) {
            if ("<clinit>".equals(m.name)) init = m;
        }
        if (init == null) {
            init = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
            init.instructions.add(new InsnNode(Opcodes.RETURN));
            init.maxStack = 0;
            init.maxLocals = 0;
        } else {
            cn.methods.remove(init);
        }
        init.name = REINIT;
        init.access = Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC;
        cn.methods.add(init);
        for (FieldNode f : cn.fields) {
            if ((f.access & Opcodes.ACC_STATIC) != 0) f.access &= ~Opcodes.ACC_FINAL;
        }
        MethodNode clinit = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
        clinit.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, cn.name, REINIT, "()V", false));
        clinit.instructions.add(new LdcInsnNode(Type.getObjectType(cn.name)));
        clinit.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, STATICS, "initialized", "(Ljava/lang/Class;)V", false));
        clinit.instructions.add(new InsnNode(Opcodes.RETURN));
        clinit.maxStack = 1;
        clinit.maxLocals = 0;
        cn.methods.add(clinit);
        ClassWriter cw = new ClassWriter(0);
        cn.accept(cw);
        return cw.toByteArray();
    }

    /** The app's packages and its compiled classes, read once per JVM from the build output. */
    private static final class Packages {
        static final File TARGET = new File(System.getProperty("basedir", "."), "target");
        static final File CLASSES = new File(TARGET, "classes");
        static final Set<String> SET = scan(new File(TARGET, "build-src").toPath());

        private static Set<String> scan(Path sources) {
            Pattern declaration = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE);
            Set<String> packages = new HashSet<>();
            try (Stream<Path> files = Files.walk(sources)) {
                files.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt")).forEach(p -> {
                    try {
                        Matcher m = declaration.matcher(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
                        if (m.find()) packages.add(m.group(1));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            packages.remove("localserver");
            return Collections.unmodifiableSet(packages);
        }
    }
}
