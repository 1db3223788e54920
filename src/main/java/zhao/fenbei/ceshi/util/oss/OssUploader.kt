/*
 * Posts a local file's bytes to the server's upload endpoint, named by the file name, and hands
 * back the "data" string of the JSON reply. The blocking HTTP call runs on the RxJava io
 * scheduler, and the callback runs on the Android main thread. The singleton's single OkHttpClient
 * serves every upload.
 */
package zhao.fenbei.ceshi.util.oss

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import java.io.File

/** Uploads a file to the server's storage; the answer comes on the main thread. */
class OssUploader private constructor() {
    private val client = OkHttpClient()

    fun upload(path: String, callback: UploadCallback) {
        io.reactivex.Observable.fromCallable {
            val file = File(path)
            val request = Request.Builder()
                .url(App.getInstance().getString(R.string.server_url) + "upload?name=" + file.name)
                .post(file.asRequestBody("application/octet-stream".toMediaType()))
                .build()
            // Any failure goes to onFailure: a network error, a missing body, a non-JSON reply or
            // a reply without a "data" string. use closes the response either way.
            client.newCall(request).execute().use { JSONObject(it.body!!.string()).getString("data") }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it) }, { callback.onFailure() })
    }

    companion object {
        private val instance = OssUploader()

        @JvmStatic
        fun getInstance(): OssUploader = instance
    }
}
