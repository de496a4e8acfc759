package com.pelvazo.android.tasks.utils

import android.Manifest
import android.bluetooth.BluetoothAdapter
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
        assertTrue(sent, sent.contains("TEXT 145,145,\"2\",0,1,1,\"TSC RE310 Test\"\nTEXT 145,205,\"2\",0,1,1,\"QR Code Test\"\n"))
    }
}
