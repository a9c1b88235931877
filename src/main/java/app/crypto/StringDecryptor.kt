@file:JvmName("StringDecryptor")

package app.crypto

import app.crypto.codec.Base64Decoder

// Base64-decodes the input and then decrypts it with the given key.
fun decrypt2(src: ByteArray, k: Int): String {
    // Base64 decoding has to come first because the decryption step takes the decoded bytes.
    val b64Decode = Base64Decoder.decode(src, 0)
    val fromKcrypt = ByteStringDecoder.decrypt(b64Decode, k)
    return fromKcrypt
}
