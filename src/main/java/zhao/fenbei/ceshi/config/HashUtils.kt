package zhao.fenbei.ceshi.config

import java.security.MessageDigest

/** The digests the sign-in requests carry. */
object HashUtils {
    /** MD5 of the text, in upper-case hex. */
    @JvmStatic
    fun md5Upper(text: String): String = hex("MD5", text).uppercase()

    /** SHA-1 of the parts joined, in lower-case hex (the SMS sender's checksum). */
    @JvmStatic
    fun sha1Concat(vararg parts: String): String = hex("SHA-1", parts.joinToString(""))

    private fun hex(algorithm: String, text: String): String =
        MessageDigest.getInstance(algorithm).digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
