package zhao.fenbei.ceshi.util

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import zhao.fenbei.ceshi.App
import java.util.Locale

/** Where the device is: the newest known location of any provider, and its address (else its coordinates). */
class LocationUtils private constructor() {
    interface OnLocationListener {
        fun onLocationSuccess(latitude: Double, longitude: Double, address: String?, addr: Address?)
        fun onLocationError(latitude: Double, longitude: Double, errorMsg: String)
    }

    fun startLocation(listener: OnLocationListener) {
        val manager = App.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        } ?: return listener.onLocationError(0.0, 0.0, "无法获取位置")
        val address = try {
            @Suppress("DEPRECATION")
            Geocoder(App.getInstance(), Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
        // Without a geocoder answer the coordinates stand for the address.
        val text = address?.getAddressLine(0) ?: String.format(Locale.US, "%.4f,%.4f", location.latitude, location.longitude)
        listener.onLocationSuccess(location.latitude, location.longitude, text, address)
    }

    /** Nothing is left running: each lookup answers at once. */
    fun stopLocation() {}

    companion object {
        private val instance = LocationUtils()

        @JvmStatic
        fun getInstance(): LocationUtils = instance
    }
}
