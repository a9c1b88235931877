package app.crypto

import app.crypto.codec.Base64Decoder

// An object, so that the Kotlin files can call StringDecryptor.decrypt(...) as the Java files do.
object StringDecryptor {
    // Base64-decodes the input and then decrypts it with the given key.
    @JvmStatic
    fun decrypt2(src: ByteArray, k: Int): String {
        // Base64 decoding has to come first because the decryption step takes the decoded bytes.
        val b64Decode = Base64Decoder.decode(src, 0)
        val fromKcrypt = ByteStringDecoder.decrypt(b64Decode, k)
        return fromKcrypt
    }

    // The other readers of a hidden string: the bytes come as they are, with no Base64 step.
    @JvmStatic
    fun decrypt(src: ByteArray, k: Int): String = ByteStringDecoder.decrypt(src, k)

    @JvmStatic
    fun decode(src: ByteArray, k: Int): String = ByteStringDecoder.decode(src, k)

    @JvmStatic
    fun decryptFast(src: ByteArray, k: Int): String = ByteStringDecoder.decrypt(src, k)
}
