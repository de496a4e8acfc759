package com.pelvazo.android.tasks.utils

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** The printing example: a test label over Robolectric's Bluetooth socket; prints the bytes sent. */
@RunWith(RobolectricTestRunner::class)
class TSCPrinterTest {
    @Test
    fun printsATestLabelWhoseTsplHoldsTheLabelText() = runBlocking {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val address = "00:11:22:33:44:55"
        val printer = TSCPrinter()
        assertTrue(printer.connect(address))
        assertTrue(printer.printTestLabel())

        val socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
            .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        val sink = shadowOf(socket).outputStreamSink
        val sent = String(ByteArray(sink.available()).also { sink.read(it) })
        println(sent)
        assertTrue(sent, sent.startsWith("CLS\nSIZE 54 mm, 30 mm\n") && sent.endsWith("PRINT 1\n"))
        assertTrue(sent, sent.contains("QRCODE 50,50,M,3,A,0,M2,S7,\"https://example.com/test-"))
        // The lines stand right of the code, from its top: all three on the 30 mm label (240 dots at 8 a mm).
        assertTrue(sent, sent.contains("TEXT 145,50,\"2\",0,1,1,\"TSC RE310 Test\"\nTEXT 145,110,\"2\",0,1,1,\"QR Code Test\"\nTEXT 145,170,"))

        // A quote in a text line goes escaped; an image goes as bytes per row and raw bytes (100 dots a row is 13 bytes).
        assertTrue(printer.printLines(listOf("Gate \"B\"")) && printer.printImage(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)))
        val more = String(ByteArray(sink.available()).also { sink.read(it) }, Charsets.ISO_8859_1)
        assertTrue(more, more.contains("\"Gate \\[\"]B\\[\"]\"") && more.substringAfter("BITMAP 5,5,13,20,1,").length == 13 * 20 + "\nPRINT 1\n".length)
    }
}
