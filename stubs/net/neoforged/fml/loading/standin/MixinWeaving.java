// Stand-in for the part of NeoForge's loader that applies mod mixins: boots the real Mixin with
// this host's service, adds the mixin configs named in each META-INF/neoforge.mods.toml, and weaves
// them into the stand-in's classes as they load, through a java agent's class file transformer.
package net.neoforged.fml.loading.standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinWeaving {
    /**
     * Any config = "..." line counts, whatever table it is in; NeoForge takes mixin configs from
     * the [[mixins]] entries of the parsed TOML.
     */
    private static final Pattern MIXIN_CONFIG = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"");
    /**
     * Mixin sees only classes under these prefixes, so a mixin aimed at another mod's class is not
     * applied, as it would be under NeoForge.
     */
    private static final String[] HOST_PACKAGES = {"net/minecraft/", "com/mojang/", "net/neoforged/neoforge/"};
    private static boolean woven;

    private MixinWeaving() {}

    public static synchronized void weave() {
        if (woven) return;
        woven = true;
        try {
            MixinBootstrap.init();
            Enumeration<URL> tomls = MixinWeaving.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                try (InputStream in = tomls.nextElement().openStream()) {
                    Matcher m = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) Mixins.addConfiguration(m.group(1));
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
            ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                                        ProtectionDomain domain, byte[] bytes) {
                    if (name == null || !isHostClass(name)) return null;
                    try {
                        return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    } catch (Throwable t) { // the JVM drops what a transformer throws: show it
                        t.printStackTrace();
                        return null;
                    }
                }
            });
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not weave the mod mixins", e);
        }
    }

    private static boolean isHostClass(String name) {
        for (String prefix : HOST_PACKAGES) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }
}
