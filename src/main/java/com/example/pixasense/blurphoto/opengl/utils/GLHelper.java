/*
 * getShaderProgramm reads both raw sources through readRaw, compiles each one with compileShader,
 * and links them into a new program. A compile or link failure is only logged under GLHelper with
 * the driver's info log. The handle is returned either way, so callers get no error signal except
 * the log. A resource that cannot be read instead throws IllegalStateException.
 */
package com.example.pixasense.blurphoto.opengl.utils;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Builds shader programs from GLSL sources kept in res/raw. Runs on the GL thread. */
public class GLHelper {
    private static final String TAG = "GLHelper";

    /** Compiles the two raw shader sources, links them and returns the program handle. */
    public static int getShaderProgramm(Context context, int vertexRawResId, int fragmentRawResId) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, readRaw(context, vertexRawResId));
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, readRaw(context, fragmentRawResId));
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        // GL reports status through a one-element array. Zero (GL_FALSE) means linking failed.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static String readRaw(Context context, int rawResId) {
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // All bytes are collected before decoding as UTF-8, so a multi-byte character split
            // across two buffer reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Wrapped unchecked so callers need not declare IOException. It propagates out of
            // getShaderProgramm.
            throw new IllegalStateException(e);
        }
    }
}
