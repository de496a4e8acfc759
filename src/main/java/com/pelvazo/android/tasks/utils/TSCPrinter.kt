package com.pelvazo.android.tasks.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.Log
import java.io.IOException
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds TSPL command text for each label and sends it over one Bluetooth serial socket. Call
 * connect before any print method.
 */
class TSCPrinter {

    companion object {
        private const val TAG = "TSCPrinter"
        /**
         * The standard Serial Port Profile service UUID.
         */
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }

    /**
     * This is null on a device without Bluetooth. connect then returns false and getPairedDevices
     * returns null.
     */
    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * Set only by connect and cleared by disconnect or a failed connect. All print methods share
     * this single socket.
     */
    private var bluetoothSocket: BluetoothSocket? = null

    @SuppressLint("MissingPermission")
    suspend fun connect(deviceAddress: String): Boolean = withContext(Dispatchers.IO) {
        try {
            if (bluetoothAdapter == null) {
                Log.e(TAG, "Bluetooth adapter not available")
                return@withContext false
            }

            val device = bluetoothAdapter.getRemoteDevice(deviceAddress)
            // RFCOMM with the Serial Port Profile UUID gives a plain byte stream to the printer.
            runCatching { bluetoothSocket?.close() }
            bluetoothSocket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            bluetoothSocket?.connect()

            Log.d(TAG, "Connected to printer: $deviceAddress")
            true
        } catch (e: IOException) {
            Log.e(TAG, "Connection failed: ${e.message}")
            // On failure the socket is dropped, so later print calls see no connection and return
            // false.
            bluetoothSocket?.close()
            bluetoothSocket = null
            false
        }
    }

    suspend fun printLines(
        lines: List<String>,
        labelWidth: Int = 40,
        labelHeight: Int = 25
    ): Boolean = withContext(Dispatchers.IO) {
        // Every print method refuses to send unless connect has left a connected socket.
        if (bluetoothSocket?.isConnected != true) {
            Log.e(TAG, "Printer not connected")
            return@withContext false
        }

        try {
            val outputStream = bluetoothSocket?.outputStream
            val commands = StringBuilder()

            // Initialize printer
            commands.append("CLS\n")
            // CLS clears the image buffer first, so nothing from an earlier label carries over.
            commands.append("SIZE ${labelWidth} mm, ${labelHeight} mm\n")
            commands.append("GAP 2 mm, 0 mm\n")
            commands.append("DIRECTION 1\n")
            commands.append("REFERENCE 0,0\n")

            // Print each line
            var yPosition = 5
            // Each line is placed inside a quoted field on one command line, with double quotes
            // escaped and line breaks turned into spaces.
            lines.forEach { line ->
                commands.append("TEXT 5,$yPosition,\"3\",0,1,1,\"${tsplText(line)}\"\n")
                // Lines are 30 dots apart from y 5: three lines land at 5, 35 and 65.
                yPosition += 30
            }

            // Print label
            commands.append("PRINT 1\n")

            // The whole label goes out as one UTF-8 write, and PRINT comes last so it follows
            // every drawing command. If the write throws, false is returned.
            outputStream?.write(commands.toString().toByteArray())
            outputStream?.flush()

            Log.d(TAG, "Print job sent successfully")
            true
        } catch (e: IOException) {
            Log.e(TAG, "Print failed: ${e.message}")
            false
        }
    }

    /**
     * Print bitmap image to the thermal printer
     * @param bitmap The bitmap image to print
     * @param x X position on the label (default: 5)
     * @param y Y position on the label (default: 5)
     * @param width Width to scale the image to (optional, 0 = use original)
     * @param height Height to scale the image to (optional, 0 = use original)
     * @return true if print successful, false otherwise
     */
    suspend fun printImage(
        bitmap: Bitmap,
        x: Int = 5,
        y: Int = 5,
        width: Int = 0,
        height: Int = 0
    ): Boolean = withContext(Dispatchers.IO) {
        if (bluetoothSocket?.isConnected != true) {
            Log.e(TAG, "Printer not connected")
            return@withContext false
        }

        try {
            val outputStream = bluetoothSocket?.outputStream
            val commands = StringBuilder()

            // Initialize printer
            commands.append("CLS\n")
            // This label size is fixed at 40 x 25 mm, whatever the image size.
            commands.append("SIZE 40 mm, 25 mm\n")
            commands.append("GAP 2 mm, 0 mm\n")
            commands.append("DIRECTION 1\n")
            commands.append("REFERENCE 0,0\n")

            // Convert bitmap to TSC format
            val bitmapData = convertBitmapToTSCFormat(bitmap, width, height)

            // Use TSC BITMAP command
            val finalWidth = if (width > 0 && height > 0) width else bitmap.width
            val finalHeight = if (width > 0 && height > 0) height else bitmap.height

            // The width here is in bytes per row and the height in pixels. finalWidth and
            // finalHeight use the requested size when both are positive and the bitmap's own size
            // otherwise.
            commands.append("BITMAP $x,$y,${(finalWidth + 7) / 8},$finalHeight,1,")
            commands.append(bitmapData)
            commands.append("\n")

            // Print label
            commands.append("PRINT 1\n")

            outputStream?.write(commands.toString().toByteArray(Charsets.ISO_8859_1))
            outputStream?.flush()

            Log.d(TAG, "Image print job sent successfully")
            true
        } catch (e: IOException) {
            Log.e(TAG, "Image print failed: ${e.message}")
            false
        }
    }

    /**
     * Print both text lines and bitmap image
     * @param lines List of text lines to print
     * @param bitmap Optional bitmap image to print above the text
     * @param imageX X position for the image (default: 5)
     * @param imageY Y position for the image (default: 5)
     * @param labelWidth Label width in mm (default: 40)
     * @param labelHeight Label height in mm (default: 25)
     * @return true if print successful, false otherwise
     */
    suspend fun printLinesWithImage(
        lines: List<String>,
        bitmap: Bitmap? = null,
        imageX: Int = 5,
        imageY: Int = 5,
        labelWidth: Int = 40,
        labelHeight: Int = 25
    ): Boolean = withContext(Dispatchers.IO) {
        if (bluetoothSocket?.isConnected != true) {
            Log.e(TAG, "Printer not connected")
            return@withContext false
        }

        try {
            val outputStream = bluetoothSocket?.outputStream
            val commands = StringBuilder()

            // Initialize printer
            commands.append("CLS\n")
            commands.append("SIZE ${labelWidth} mm, ${labelHeight} mm\n")
            commands.append("GAP 2 mm, 0 mm\n")
            commands.append("DIRECTION 1\n")
            commands.append("REFERENCE 0,0\n")

            // Print image if provided
            bitmap?.let { image ->
                val bitmapData = convertBitmapToTSCFormat(image)
                // The image is sent at its own pixel size, unscaled.
                commands.append("BITMAP $imageX,$imageY,${(image.width + 7) / 8},${image.height},1,")
                outputStream?.write(commands.toString().toByteArray())
                outputStream?.write(bitmapData.toByteArray(Charsets.ISO_8859_1))
                commands.setLength(0)
                commands.append("\n")
            }

            // Print text lines below the image, with some spacing
            var yPosition = if (bitmap != null) imageY + bitmap.height + 20 else 50
            // With an image, text starts 20 dots below it. A 100-pixel image at imageY 5 puts
            // lines at 125, 185, 245. Without an image, text starts at 50.
            lines.forEach { line ->
                commands.append("TEXT 5,$yPosition,\"3\",0,1,1,\"${tsplText(line)}\"\n")
                yPosition += 60
            }

            // Print label
            commands.append("PRINT 1\n")

            outputStream?.write(commands.toString().toByteArray())
            outputStream?.flush()

            Log.d(TAG, "Image and text print job sent successfully")
            true
        } catch (e: IOException) {
            Log.e(TAG, "Image and text print failed: ${e.message}")
            false
        }
    }

    /** A text line for a quoted TSPL field: double quotes escaped as \["], line breaks as spaces. */
    private fun tsplText(line: String) = line.replace("\"", "\\[\"]").replace('\r', ' ').replace('\n', ' ')

    /**
     * Convert bitmap to TSC printer format (monochrome bit array)
     * @param originalBitmap The original bitmap to convert
     * @param targetWidth Target width (0 = use original)
     * @param targetHeight Target height (0 = use original)
     * @return The bitmap data, one character per byte
     */
    private fun convertBitmapToTSCFormat(
        originalBitmap: Bitmap,
        targetWidth: Int = 0,
        targetHeight: Int = 0
    ): String {
        // Scale bitmap if dimensions are specified
        val bitmap = if (targetWidth > 0 && targetHeight > 0) {
            // Scaling happens only when both target sizes are positive. Otherwise the original
            // pixels are used.
            Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true)
        } else {
            originalBitmap
        }

        // Convert to monochrome
        val monochromeBitmap = convertToMonochrome(bitmap)

        val width = monochromeBitmap.width
        val height = monochromeBitmap.height
        // Each row is padded up to whole bytes. A 100-pixel-wide image gives 13 bytes per row, and
        // the last 4 bits of each row stay 0 (white). A 100x100 image becomes 1300 bytes.
        val bytesPerRow = (width + 7) / 8 // Round up to nearest byte

        val hexData = StringBuilder()

        for (y in 0 until height) {
            for (x in 0 until bytesPerRow) {
                var byteValue = 0

                // Process 8 pixels per byte
                for (bit in 0..7) {
                    // Pixels past the right edge are skipped and leave their bits 0.
                    val pixelX = x * 8 + bit
                    if (pixelX < width) {
                        // The monochrome bitmap holds only pure black or white, so the same 128
                        // test here just maps black to 1.
                        val pixel = monochromeBitmap.getPixel(pixelX, y)
                        // Check if pixel is dark (black) - if so, set bit to 1
                        if (Color.red(pixel) < 128) {
                            // The leftmost pixel of each group of 8 goes in the most significant
                            // bit. A dark pixel sets its bit to 1, so 0xFF is eight dark pixels.
                            byteValue = byteValue or (1 shl (7 - bit))
                        }
                    }
                }

                // Append the byte as one character
                hexData.append(byteValue.toChar())
            }
        }

        // Rows run top to bottom, each row's bytes left to right, with no separators.
        return hexData.toString()
    }

    /**
     * Convert color bitmap to monochrome bitmap
     * @param bitmap The original bitmap
     * @return Monochrome bitmap
     */
    private fun convertToMonochrome(bitmap: Bitmap): Bitmap {
        val monochromeBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(monochromeBitmap)
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        // Saturation 0 turns each color into gray before the threshold below.
        colorMatrix.setSaturation(0f) // Remove color

        val colorFilter = ColorMatrixColorFilter(colorMatrix)
        paint.colorFilter = colorFilter

        // The new ARGB_8888 bitmap is filled white first. Drawing at 0,0 then lays a gray copy of
        // the source over it at the same size.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // Apply threshold to create pure black and white
        val pixels = IntArray(bitmap.width * bitmap.height)
        // The pixel buffer is width times height ints and is written back once all pixels are
        // thresholded.
        monochromeBitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        for (i in pixels.indices) {
            val pixel = pixels[i]
            // After setSaturation(0) the red, green and blue channels are equal, so red alone
            // serves as the gray level.
            val gray = Color.red(pixel)

            // Apply threshold (adjust as needed)
            pixels[i] = if (gray < 128) {
                // Values below 128 become black and 128 or more become white. A fully transparent
                // source pixel shows the white fill here, so it prints white.
                Color.BLACK
            } else {
                Color.WHITE
            }
        }

        monochromeBitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return monochromeBitmap
    }

    // ===================== TSC QR CODE SUPPORT =====================

    /**
     * Print QR code on the label
     * @param data The data to encode in the QR code
     * @param x X position on the label (default: 5)
     * @param y Y position on the label (default: 5)
     * @param model QR code model (default: 2)
     * @param size QR code size (default: 4)
     * @param errorCorrection Error correction level (default: M)
     * @param rotation Rotation angle (default: 0)
     * @return true if print successful, false otherwise
     */
    suspend fun printQRCode(
        data: String,
        x: Int = 5,
        y: Int = 5,
        model: Int = 2,
        size: Int = 4,
        errorCorrection: String = "M",
        rotation: Int = 0
    ): Boolean = withContext(Dispatchers.IO) {
        if (bluetoothSocket?.isConnected != true) {
            Log.e(TAG, "Printer not connected")
            return@withContext false
        }

        try {
            val outputStream = bluetoothSocket?.outputStream
            val commands = StringBuilder()

            // Initialize printer
            commands.append("CLS\n")
            commands.append("SIZE 40 mm, 25 mm\n")
            commands.append("GAP 2 mm, 0 mm\n")
            commands.append("DIRECTION 1\n")
            commands.append("REFERENCE 0,0\n")

            // QR Code command: QRCODE X,Y,ECC Level,Cell Width,Mode,Rotation,Model,Mask,"Data"
            commands.append("QRCODE $x,$y,$errorCorrection,$size,A,$rotation,M$model,S7,\"$data\"\n")

            // Print label
            commands.append("PRINT 1\n")

            outputStream?.write(commands.toString().toByteArray())
            outputStream?.flush()

            Log.d(TAG, "QR code print job sent successfully")
            true
        } catch (e: IOException) {
            Log.e(TAG, "QR code print failed: ${e.message}")
            false
        }
    }

    /**
     * Print QR code with text label
     * @param qrData The QR code data
     * @param lines Text lines to print alongside QR code
     * @param qrX X position for QR code (default: 50)
     * @param qrY Y position for QR code (default: 50)
     * @param qrSize QR code size (default: 4)
     * @param textStartY Starting Y position for text (default: auto-calculated)
     * @param labelWidth Label width in mm (default: 54)
     * @param labelHeight Label height in mm (default: 30)
     * @return true if print successful, false otherwise
     */
    suspend fun printQRCodeWithText(
        qrData: String,
        lines: List<String>,
        qrX: Int = 50,
        qrY: Int = 50,
        qrSize: Int = 4,
        textStartY: Int = 0,
        labelWidth: Int = 54,
        labelHeight: Int = 30
    ): Boolean = withContext(Dispatchers.IO) {
        if (bluetoothSocket?.isConnected != true) {
            Log.e(TAG, "Printer not connected")
            return@withContext false
        }

        try {
            val outputStream = bluetoothSocket?.outputStream
            val commands = StringBuilder()

            // Initialize printer
            commands.append("CLS\n")
            commands.append("SIZE ${labelWidth} mm, ${labelHeight} mm\n")
            commands.append("GAP 2 mm, 0 mm\n")
            commands.append("DIRECTION 1\n")
            commands.append("REFERENCE 0,0\n")

            // Error correction M, model 2 and rotation 0 are fixed here, unlike printQRCode where
            // they are parameters.
            commands.append("QRCODE $qrX,$qrY,M,$qrSize,A,0,M2,S7,\"$qrData\"\n")

            // Calculate text starting position (auto-calculate if not specified)
            val qrCodeSize = qrSize * 25 // Approximate QR code size in dots
            // The QR size is estimated as 25 dots per unit of qrSize. Text starts level with the
            // top of the code (y 50 with the defaults). A positive textStartY overrides this.
            val actualTextStartY = if (textStartY > 0) textStartY else qrY
            // Text sits right of the estimated QR width. For qrSize 4 at qrX 50, that gives x 170.
            val textX = qrX + qrCodeSize + 20

            // Print text lines next to QR code
            var yPosition = actualTextStartY
            lines.forEach { line ->
                commands.append("TEXT $textX,$yPosition,\"2\",0,1,1,\"${tsplText(line)}\"\n")
                yPosition += 60
            }

            // Print label
            commands.append("PRINT 1\n")

            outputStream?.write(commands.toString().toByteArray())
            outputStream?.flush()

            Log.d(TAG, "QR code with text print job sent successfully")
            true
        } catch (e: IOException) {
            Log.e(TAG, "QR code with text print failed: ${e.message}")
            false
        }
    }

    /**
     * Print barcode on the label
     * @param data The data to encode in the barcode
     * @param x X position (default: 50)
     * @param y Y position (default: 100)
     * @param type Barcode type (default: 128)
     * @param height Barcode height in dots (default: 100)
     * @param readable Human readable text (1=yes, 0=no, default: 1)
     * @param rotation Rotation angle (default: 0)
     * @param narrow Narrow bar width (default: 2)
     * @param wide Wide bar width (default: 2)
     * @return true if print successful, false otherwise
     */
    suspend fun printBarcode(
        data: String,
        x: Int = 50,
        y: Int = 100,
        type: String = "128",
        height: Int = 100,
        readable: Int = 1,
        rotation: Int = 0,
        narrow: Int = 2,
        wide: Int = 2
    ): Boolean = withContext(Dispatchers.IO) {
        if (bluetoothSocket?.isConnected != true) {
            Log.e(TAG, "Printer not connected")
            return@withContext false
        }

        try {
            val outputStream = bluetoothSocket?.outputStream
            val commands = StringBuilder()

            // Initialize printer
            commands.append("CLS\n")
            // This label size is fixed at 54 x 30 mm, unlike the 40 x 25 mm used by printImage and
            // printQRCode.
            commands.append("SIZE 54 mm, 30 mm\n")
            commands.append("GAP 2 mm, 0 mm\n")
            commands.append("DIRECTION 1\n")
            commands.append("REFERENCE 0,0\n")

            // Barcode command: BARCODE X,Y,"Type",Height,HRI,Rotation,Narrow,Wide,"Data"
            commands.append("BARCODE $x,$y,\"$type\",$height,$readable,$rotation,$narrow,$wide,\"$data\"\n")

            // Print label
            commands.append("PRINT 1\n")

            outputStream?.write(commands.toString().toByteArray())
            outputStream?.flush()

            Log.d(TAG, "Barcode print job sent successfully")
            true
        } catch (e: IOException) {
            Log.e(TAG, "Barcode print failed: ${e.message}")
            false
        }
    }

    /**
     * Disconnect from printer
     */
    fun disconnect() {
        try {
            bluetoothSocket?.close()
            // If close throws, this line is skipped and the old reference is kept.
            bluetoothSocket = null
            Log.d(TAG, "Disconnected from printer")
        } catch (e: IOException) {
            Log.e(TAG, "Error closing connection: ${e.message}")
        }
    }

    /**
     * Test method for RE310 with 54x30mm label size
     */
    suspend fun printTestLabel(): Boolean {
        // The third line is the first 10 characters of Date.toString(): weekday, month and day of
        // month.
        val testLines = listOf(
            "TSC RE310 Test",
            "QR Code Test",
            Date().toString().substring(0, 10)
        )

        // The timestamp makes the QR content different on each call.
        val qrData = "https://example.com/test-${System.currentTimeMillis()}"

        return printQRCodeWithText(
            qrData = qrData,
            lines = testLines,
            qrX = 50,
            qrY = 50,
            qrSize = 3,
            labelWidth = 54,
            labelHeight = 30
        )
    }

    /**
     * Helper function to create a simple test bitmap
     * @param size Size of the test bitmap
     * @return Simple test bitmap
     */
    fun createTestBitmap(size: Int = 100): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()

        // Draw white background
        canvas.drawColor(Color.WHITE)

        // Draw black grid pattern
        paint.color = Color.BLACK
        paint.strokeWidth = 2f

        // Grid lines are 10 pixels apart starting at 0. A size of 100 draws lines at 0, 10, ... 90
        // in each direction.
        for (i in 0 until size step 10) {
            canvas.drawLine(i.toFloat(), 0f, i.toFloat(), size.toFloat(), paint)
            canvas.drawLine(0f, i.toFloat(), size.toFloat(), i.toFloat(), paint)
        }

        // Draw border
        paint.strokeWidth = 4f
        canvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), paint)

        return bitmap
    }

    /**
     * Get list of paired Bluetooth devices
     */
    @SuppressLint("MissingPermission")
    fun getPairedDevices(): Set<BluetoothDevice>? {
        // Returns the bonded set, or null when there is no adapter.
        return bluetoothAdapter?.bondedDevices
    }
}
