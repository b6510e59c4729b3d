/*
 * Common contract for RenderScript effects: allocate data, draw, then destroy.
 */
package com.example.torremex.blurphoto.renderscript

interface RenderscriptBase {

    fun draw()
    fun destroy()
    fun allocateData()
}
