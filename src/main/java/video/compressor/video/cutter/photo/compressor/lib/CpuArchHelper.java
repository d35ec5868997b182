package video.compressor.video.cutter.photo.compressor.lib;

import android.os.Build;

/**
 * Tells which processor family the device has, so MainActivity can pick the matching library.
 */
public class CpuArchHelper {

    /**
     * Reads the device's preferred ABI (Build.SUPPORTED_ABIS, else Build.CPU_ABI).
     * x86 and x86_64 both count as x86.
     */
    public static CpuArch getCpuArch() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        if (abi == null) {
            return CpuArch.NONE;
        } else if (abi.startsWith("x86")) {
            return CpuArch.x86;
        } else if (abi.equals("arm64-v8a")) {
            return CpuArch.ARM64_V8;
        } else if (abi.startsWith("armeabi-v7a")) {
            return CpuArch.ARMv7;
        }
        return CpuArch.NONE;
    }
}
