package zhao.fenbei.ceshi.util.oss

/** The answer of an upload: the file's address, or a failure. */
interface UploadCallback {
    fun onSuccess(audioUrl: String)
    fun onFailure()
}
