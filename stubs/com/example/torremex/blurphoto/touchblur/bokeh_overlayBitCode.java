// Stand-in for the holder the RenderScript compiler makes from bokeh_overlay.rs (no compiler here): no
// bitcode. The host's RenderScript stand-in (stubs/host) loads ScriptC_bokeh_overlay without it.
package com.example.torremex.blurphoto.touchblur;

public class bokeh_overlayBitCode {
    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
