// Stand-in for the holder the RenderScript compiler makes from overlaywithcolor.rs (no compiler here): no
// bitcode. The host's RenderScript stand-in (stubs/host) loads ScriptC_overlaywithcolor without it.
package com.example.torremex.blurphoto.touchblur;

public class overlaywithcolorBitCode {
    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
