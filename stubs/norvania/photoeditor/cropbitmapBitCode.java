// Stand-in for the bitcode holder that the RenderScript compiler generates from cropbitmap.rs
// (the compiler is not available here). The kernel itself is run by the host's RenderScript
// stand-in, so the holder only hands over empty bitcode.
package norvania.photoeditor;

public class cropbitmapBitCode {
    private static final byte[] BIT_CODE = new byte[0];

    public static byte[] getBitCode32() {
        return BIT_CODE;
    }

    public static byte[] getBitCode64() {
        return BIT_CODE;
    }
}
