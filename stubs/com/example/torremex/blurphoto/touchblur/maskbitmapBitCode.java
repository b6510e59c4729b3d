// Stand-in for the holder the RenderScript compiler makes from maskbitmap.rs (no compiler here): no
// bitcode. The host's RenderScript stand-in (stubs/host) loads ScriptC_maskbitmap without it.
package com.example.torremex.blurphoto.touchblur;

public class maskbitmapBitCode {
    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
