package video.compressor.video.cutter.photo.compressor.lib;

/**
 * Processor families for which a build of the FFmpeg library exists.
 */
public enum CpuArch {
    x86, ARMv7, ARM64_V8, NONE
}
