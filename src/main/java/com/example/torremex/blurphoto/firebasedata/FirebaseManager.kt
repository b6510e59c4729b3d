/*
 * Keeps the items JSON stored through PrefsUtil in step with the root of the Firebase Realtime
 * Database, and uses a JSON file bundled in the app's assets as the fallback. initInstantce is the
 * entry point. When there is no connection and nothing is stored yet, it first seeds PrefsUtil
 * from the asset. It then attaches a listener to the database root: every update is turned into
 * JSON with Gson and stored, and a cancelled read stores the asset's text instead. The
 * connectivity and asset helpers are public and also work on their own.
 */
package com.example.torremex.blurphoto.firebasedata

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.ixdetix.study.purchase.firebasedata.PrefsUtil
import java.io.IOException

class FirebaseManager {
    companion object {
        private var databaseReference: DatabaseReference? = null
        private const val TAG = "FirebaseManager"

        /**
         * Returns true at the first network that ConnectivityManager reports as CONNECTED, and
         * false when the list is null or no network is connected.
         */
        fun checkNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.allNetworkInfo
            if (info != null) {
                for (anInfo in info) {
                    if (anInfo.state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Reads the whole asset as text and closes the stream through use. On an IOException it
         * prints the trace and returns an empty string, so this path never yields null.
         */
        fun getJsonDataFromAsset(context: Context, fileName: String): String? {
            val jsonString: String
            try {
                jsonString = context.assets.open(fileName).bufferedReader().use { it.readText() }
            } catch (ex: IOException) {
                ex.printStackTrace()
                return ""
            }

            return jsonString
        }

        fun initInstantce(context: Context) {
            // Without a connection, fall back to the bundled JSON unless data is already stored
            if (!checkNetworkAvailable(context)) {
                if (!PrefsUtil.hasData()) {
                    PrefsUtil.setItemsData(getJsonDataFromAsset(context, "default_firebase_jsn.json"))
                }
            }
            databaseReference = FirebaseDatabase.getInstance().reference
            // The listener stays attached to the root and runs again on each change, so the stored
            // JSON follows the server for as long as the process lives.
            databaseReference!!.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val s = Gson().toJson(dataSnapshot.getValue(Any::class.java))
                    //Here you can fetch the Network JSOn file
                    Log.e("json" , "json: $s")
                    // An empty root has no value, which Gson writes as the text "null".
                    if (s.isNotEmpty() && s != "null") {
                        PrefsUtil.setItemsData(s)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.d(TAG, "onCancelled: firebase" + databaseError.message)
                    // This runs whether or not data was stored before, so a cancelled read
                    // replaces any stored JSON with the asset's contents.
                    PrefsUtil.setItemsData(getJsonDataFromAsset(context,"default_firebase_jsn.json"))
                }
            })
        }
    }

}
