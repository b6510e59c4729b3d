// Stand-in for the holder the RenderScript compiler makes from brushdrawing.rs (no compiler here): no
// bitcode. The host's RenderScript stand-in (stubs/host) loads ScriptC_brushdrawing without it.
package com.example.torremex.blurphoto.touchblur;

public class brushdrawingBitCode {
    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
