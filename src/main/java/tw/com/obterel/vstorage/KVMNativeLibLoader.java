package tw.com.obterel.vstorage;

import com.velvera.ipmi.stunnel.StunnelUtility;

import java.io.File;
import java.util.Locale;

import tw.com.obterel.bean.ConnInfo;
import tw.com.obterel.bean.UserInfo;
import tw.com.obterel.ikvm.jni.RMConnection;

/**
 * Centralized loader for native KVM libraries to handle platform-specific loading logic.
 */
public class KVMNativeLibLoader {

    /**
     * Loads the native libraries and initializes JNI connection classes.
     * 
     * @param referenceClass The class used as reference for finding the JAR path.
     * @param stunnelVer     The version identifier for the libraries.
     */
    public static void loadLibraries(Class<?> referenceClass, int stunnelVer) {
        // Forces an English default locale for the whole JVM before lowercasing, so the "64" and
        // "linux" checks below do not depend on the user's locale.
        Locale.setDefault(new Locale("en", "us"));
        String os = StunnelUtility.checkOS().toLowerCase();

        // Validation: Ensure 64-bit environment
        if (!os.contains("64")) {
            System.err.println("Skipping library load: 32-bit OS not supported.");
            return;
        }

        try {
            String jarPath = StunnelUtility.getJarPath(referenceClass) + File.separator;
            String arch = "64"; // Assume 64 based on os check above
            String libA, libB;

            // Version 11 and later use versioned names, e.g. stunnelVer 12 gives "iKVM_v12_64" and
            // "SharedLibrary_v12_64". Older versions use "iKVM64" and "SharedLibrary64".
            if (stunnelVer >= 11) {
                libA = String.format("%s_v%d_%s", "iKVM", stunnelVer, arch);
                libB = String.format("%s_v%d_%s", "SharedLibrary", stunnelVer, arch);
            } else {
                libA = "iKVM" + arch;
                libB = "SharedLibrary" + arch;
            }

            // On Linux the .so files are loaded by absolute path from the jar's folder. Other
            // systems resolve the bare names through java.library.path.
            if (os.contains("linux")) {
                // iKVM is loaded before SharedLibrary. Keep this order when changing either name.
                System.load(jarPath + "lib" + libA + ".so");
                System.load(jarPath + "lib" + libB + ".so");
            } else {
                System.loadLibrary(libA);
                System.loadLibrary(libB);
            }

            // Runs only after both libraries have loaded, because the native side is handed the
            // bean classes it works with.
            RMConnection.init(ConnInfo.class, UserInfo.class);

        } catch (UnsatisfiedLinkError | SecurityException e) {
            System.err.println("Failed to load native libraries: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
