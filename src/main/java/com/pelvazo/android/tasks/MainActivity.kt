/*
 * Shows the navigation host, runs the login-state navigation and asks for runtime permissions one
 * at a time when the activity is created. Only after every listed permission is granted does
 * resumeCoreLogic attach the remaining observers and start the location service. permissionIndex
 * walks requiredPermissions: requestNextPermission skips permissions already held, and
 * onRequestPermissionsResult either advances the walk or schedules a NavigationRunnable on denial.
 * New intents can request a screen through the "navigate_to_fragment" extra or carry an NFC NDEF
 * message, whose first record becomes a string for the view model. While the activity is started,
 * location updates from LocationStore go to a LocationCollector.
 */
package com.pelvazo.android.tasks

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.login.LoginStateViewModel
import app.login.NfcDataInvalid
import app.login.getStaffIdFromNfc
import app.login.handle
import app.main.LocationCollector
import app.main.LocationDialogClickListener
import app.main.MainActivityStateObserver
import app.main.NavigationRunnable
import com.pelvazo.android.tasks.databinding.ActivityMainBinding
import com.pelvazo.android.tasks.model.LocationData
import com.pelvazo.android.tasks.services.LocationService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import locationjobs.LocationStore

class MainActivity : AppCompatActivity()
{
    lateinit var binding: ActivityMainBinding

    val viewModel: LoginStateViewModel by viewModels()

    lateinit var navController: NavController

    var locationData: LocationData? = null

    /**
     * Order matters: permissions are requested in insertion order, and permissionIndex indexes
     * this list, so the version-dependent entries added below land after the ten fixed ones.
     */
    private val requiredPermissions = ArrayList<String>()

    /**
     * Position of the permission currently being checked or requested, and the only state shared
     * by requestNextPermission and onRequestPermissionsResult. Reaching requiredPermissions.size
     * ends the walk.
     */
    private var permissionIndex = 0

    /**
     * Holds the current LocationStore collector so onStart can cancel the old one before it
     * launches another.
     */
    private var locationJob: Job? = null

    companion object
    {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        navController = navHostFragment.navController

        binding.btnLogOut.setOnClickListener { viewModel.logout() }

        // viewModels() with the same owner and class returns the same ViewModel instance as
        // viewModel, so this observer and those in resumeCoreLogic watch one loginState.
        val loginViewModel: LoginStateViewModel by viewModels()

        loginViewModel.apply {
            // This observer exists before any permission is granted. An empty state goes to the
            // login screen and keeps the back stack, a staff user goes to the active screen and
            // clears it, and any other user causes no navigation.
            loginState.observe(this@MainActivity) { loginState ->
                loginState.handle(
                    onEmpty = {
                        navigate(R.id.login_fragment, false)
                    },
                    onStaffUser = {
                        navigate(R.id.active_fragment, true)
                    },
                    onOtherUser = {
                        null
                    }
                )
            }
        }

        // Reads the intent that launched the activity, so a notification tap that creates a fresh
        // activity is routed as well.
        navigateFromIntent()

        // The required permissions for this application.
        requiredPermissions.apply {
            add("android.permission.INTERNET")
            add("android.permission.ACCESS_NETWORK_STATE")
            add("android.permission.RECORD_AUDIO")
            add("android.permission.READ_PHONE_STATE")
            add("android.permission.CAMERA")
            add("android.permission.ACCESS_FINE_LOCATION")
            add("android.permission.ACCESS_COARSE_LOCATION")
            add("android.permission.WAKE_LOCK")
            add("android.permission.BLUETOOTH")
            add("android.permission.BLUETOOTH_ADMIN")

            // Below Android 11 (API 30), request the external storage permissions.
            if (Build.VERSION.SDK_INT < 30) {
                add("android.permission.READ_EXTERNAL_STORAGE")
                add("android.permission.WRITE_EXTERNAL_STORAGE")
            }

            // For Android 12 (API 31) and above, we need to request the BLUETOOTH_CONNECT permission.
            if (Build.VERSION.SDK_INT >= 31) add("android.permission.BLUETOOTH_CONNECT")

            // For Android 9 (API 28) and above, we need to request the FOREGROUND_SERVICE permission.
            if (Build.VERSION.SDK_INT >= 28) add("android.permission.FOREGROUND_SERVICE")

            // For Android 10 (API 29) only, we request the background location permission.
            if (Build.VERSION.SDK_INT in 29 until 30) add("android.permission.ACCESS_BACKGROUND_LOCATION")

            // For Android 14 (API 34) and above, we need to request the FOREGROUND_SERVICE_LOCATION permission.
            if (Build.VERSION.SDK_INT >= 34) add("android.permission.FOREGROUND_SERVICE_LOCATION")

            // For Android 13 (API 33) and above, we need to request the POST_NOTIFICATIONS permission.
            if (Build.VERSION.SDK_INT >= 33) add("android.permission.POST_NOTIFICATIONS")
        }

        // Start requesting permissions.
        requestNextPermission()
    }

    override fun onStart()
    {
        super.onStart()
        locationJob?.cancel()
        // lifecycleScope keeps this job until it is cancelled or the activity is destroyed. With
        // the cancel above, a restart replaces the collector instead of adding a second one.
        locationJob = lifecycleScope.launch {
            Log.i("IT::MainActivity", "onStart")
            LocationStore.locations.collect(LocationCollector(this@MainActivity))
        }
    }

    override fun onNewIntent(intent: Intent)
    {
        // navigateFromIntent reads the activity's intent property, so the new intent must be
        // stored first or the old extras would be used.
        setIntent(intent)

        navigateFromIntent()

        if (NfcAdapter.ACTION_NDEF_DISCOVERED == intent.action) {
            Log.i("IT::MainActivity", "processIntent: $intent")
            val mimeType = intent.type
            Log.i("IT::MainActivity", "mimeType: ${mimeType ?: "none"}")

            val rawMessages = if (Build.VERSION.SDK_INT >= 33) {
                // The typed overload exists only from API 33. Older versions use the untyped call,
                // and the cast below gives both branches the same type.
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, NdefMessage::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
            }

            if (rawMessages == null) {
                viewModel.mutableUserState.setValue(NfcDataInvalid())
            } else {
                val messages = rawMessages.map { it as NdefMessage }.toTypedArray()

                // There is only one message. But it coming as an array of other record sets...
                messages[0].let {
                    // Only the first record of the first message is read. A null payload sets
                    // NfcDataInvalid, just as a missing message extra does.
                    it.records[0].payload?.let {
                        // Maps each byte to one char by its numeric value, so an ASCII payload of
                        // 0x41 0x42 becomes "AB".
                        val nfcData = it.fold(StringBuilder()) { builder, byte ->
                            builder.append(byte.toInt().toChar())
                        }
                        // The lookup runs in viewModelScope rather than the activity's scope, so
                        // it keeps running if the activity is recreated.
                        viewModel.viewModelScope.launch {
                            viewModel.getStaffIdFromNfc(nfcData.toString())
                        }
                    } ?: viewModel.mutableUserState.setValue(NfcDataInvalid())
                }
            }
        }

        super.onNewIntent(intent)
    }

    override fun onPause()
    {
        super.onPause()
        // getDefaultAdapter returns null on devices without NFC, so this check is what allows the
        // disable call.
        if (NfcAdapter.getDefaultAdapter(this) != null) {
            NfcAdapter.getDefaultAdapter(this).disableForegroundDispatch(this)
        }
    }

    // Handle permission requests.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Check if the requestCode is the one we used for permissions.
        if (requestCode == 1001) // Handle the results of permission requests.
        {
            // An empty grantResults, which happens when the request is interrupted, counts as a
            // denial. Only index 0 is read because each request carries a single permission.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission was denied.

                var permission = requiredPermissions[permissionIndex]

                permission = when (permission) {
                    "android.permission.RECORD_AUDIO" -> "Microphone"
                    "android.permission.READ_PHONE_STATE" -> "Phone state"
                    "android.permission.CAMERA" -> "Camera"
                    "android.permission.ACCESS_FINE_LOCATION" -> "Precise location"
                    "android.permission.ACCESS_COARSE_LOCATION" -> "Approximate location"
                    "android.permission.ACCESS_NETWORK_STATE" -> "Network access"
                    "android.permission.WAKE_LOCK" -> "Prevent device sleep"
                    "android.permission.INTERNET" -> "Internet"
                    "android.permission.READ_EXTERNAL_STORAGE" -> "Storage read"
                    "android.permission.WRITE_EXTERNAL_STORAGE" -> "Storage write"
                    "android.permission.FOREGROUND_SERVICE" -> "Foreground service"
                    "android.permission.FOREGROUND_SERVICE_LOCATION" -> "Location in background"
                    "android.permission.ACCESS_BACKGROUND_LOCATION" -> "Background location"
                    "android.permission.POST_NOTIFICATIONS" -> "Post notifications"
                    else -> permission.substring(permission.lastIndexOf(".", permission.lastIndex) + 1)
                }

                // permissionIndex is not advanced on denial, so the walk stops here. After the
                // toast, NavigationRunnable with code 2 runs on the main looper 2000 ms later.
                Toast.makeText(this, "Required permission ($permission) was denied. App will now exit.", Toast.LENGTH_LONG).show()

                // Wait for a short period before terminating the app
                Handler(Looper.getMainLooper()).postDelayed(NavigationRunnable(this, 2), 2000)
            }
            else
            {
                // Advance the index and then request the next permission.
                permissionIndex++
                requestNextPermission()
            }
        }
    }

    private fun navigateFromIntent()
    {
        val navigateToId = intent.getStringExtra("navigate_to_fragment")
        // Only these two extra values cause navigation, and a missing or other value does nothing.
        // Each case posts NavigationRunnable with its own code after 100 ms on the decor view.
        if (navigateToId == "active_fragment") {
            window.decorView.postDelayed(NavigationRunnable(this, 0), 100)
        } else if (navigateToId == "device_login_fragment") {
            window.decorView.postDelayed(NavigationRunnable(this, 1), 100)
        }
    }

    // Called once all permissions have been granted.
    private fun resumeCoreLogic()
    {
        // Observe state from the viewmodel.
        viewModel.apply {

            // Adds a second loginState observer next to the one from onCreate, so both run on
            // every change. This one also sends other users to the login screen and never clears
            // the back stack.
            loginState.observe(this@MainActivity) { state ->
                state.handle(
                    onEmpty = { navController.navigate(R.id.login_fragment, null, null, null)                 },
                    onStaffUser = { navController.navigate(R.id.active_fragment, null, null, null)            },
                    onOtherUser = { navController.navigate(R.id.login_fragment, null, null, null)             },
               )
            }

            // Both callbacks only return a value, which is thrown away, so these event and
            // user-state observers do not change any state here.
            events.observe(this@MainActivity) { event ->
                event.handle(
                    onEvent = { action -> action },
                    onEmpty = { null }
                )
            }

            userState.observe(this@MainActivity) { userState ->
                userState.handle(
                    onNfcData = { null },
                    onLoginData = { null },
                    onEmpty = { null }
                )
            }

            // The screen follows the device and user states; nfcEnabled turns NFC dispatch on or off.
            loginState.observe(this@MainActivity, MainActivityStateObserver(this@MainActivity, 1)::invoke)
            userState.observe(this@MainActivity, MainActivityStateObserver(this@MainActivity, 0)::invoke)
            nfcEnabled.observe(this@MainActivity, MainActivityStateObserver(this@MainActivity, 2)::invoke)
        }

        // Start the location service if a location provider is enabled, otherwise warn the user.
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // One enabled provider, GPS or network, is enough to start the service.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            // startForegroundService requires the service to call startForeground soon after it
            // starts, which ties it to the foreground-service permissions requested above.
            Intent(this, LocationService::class.java).also { intent ->
                startForegroundService(intent)
            }
        }
        else
        {
            // The negative button has a null listener, so it only closes the dialog. The positive
            // button goes to LocationDialogClickListener with code 1.
            AlertDialog.Builder(this).setTitle(R.string.location_warning).setMessage(R.string.location_services_not_enabled)
                .setPositiveButton(R.string.location_warning, LocationDialogClickListener(this, 1)).setNegativeButton(R.string.cancel, null).show()
        }
    }

    /**
     * Granted permissions are skipped by recursion in one call, so if the first three are held,
     * the index moves to 3 and only the fourth is requested. The next step then waits for
     * onRequestPermissionsResult with code 1001.
     */
    private fun requestNextPermission()
    {
        // If we have requested all permissions, continue with the core logic.
        if (permissionIndex >= requiredPermissions.size)
        {
            resumeCoreLogic()
            return
        }

        // Retrieve the next permission in the array.
        val permission = requiredPermissions[permissionIndex]

        // Check if we have this permission.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
        {
            // Request the permission.
            ActivityCompat.requestPermissions(this, arrayOf(permission), 1001)
        }
        else
        {
            // Advance the index and then request the next permission.
            permissionIndex++
            requestNextPermission()
        }
    }

    /**
     * When clearBackStack is true, the back stack is popped up to and including the
     * R.id.navigation graph, so the target becomes the only entry and Back leaves the app.
     */
    fun navigate(id: Int, clearBackStack: Boolean)
        { if (clearBackStack) navController.navigate(id, null, NavOptions.Builder().setPopUpTo(R.id.navigation, true).build())
        else navController.navigate(id, null, null)
    }
}
