/*
 * Reads an encrypted asset, derives an AES key from password and salt with PBKDF2, decrypts it
 * with AES/CBC using iv, and returns the plaintext in a direct ByteBuffer set to its start. Each
 * call reads the asset and derives the key again.
 */
package pdf.scanner.editor.cam.scanner.domain

import android.content.res.AssetManager
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class Decryption {

    companion object {
        const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
        const val SHA1PRNG = "SHA1PRNG"
        const val KEY_ALGORITHM = "AES"
        const val SECRET_KEY_TYPE = "PBKDF2WithHmacSHA1"
    }

    /**
     * Sixteen bytes, the AES block size that CBC requires for its IV.
     */
    val iv = ByteArray(16)
    val salt = "SALT_PLACEHOLDER"
    val password = "PASSWORD_PLACEHOLDER"

    fun decryptModel(
        assetManager: AssetManager,
        modelPath: String
    ): ByteBuffer {

        val encryptedData = assetManager.open(modelPath).use { it.readBytes() }

        // Two PBKDF2 iterations and a 128-bit length give a 16-byte key, so AES-128 is used.
        val pbeKeySpec =
            PBEKeySpec(password.toCharArray(), salt.toByteArray(), 2, 128)
        val secretKeyFactory = SecretKeyFactory.getInstance(SECRET_KEY_TYPE)
        val keyBytes = secretKeyFactory.generateSecret(pbeKeySpec).encoded
        val secretKeySpec = SecretKeySpec(keyBytes, KEY_ALGORITHM)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        val ivParameterSpec = IvParameterSpec(iv)
        val secureRandom = SecureRandom.getInstance(SHA1PRNG)
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec, secureRandom)

        // doFinal removes the PKCS5 padding; a wrong key or iv usually makes it throw.
        val decryptedData = cipher.doFinal(encryptedData)

        val byteBuffer = ByteBuffer.allocateDirect(decryptedData.size)

        val byteArrayInputStream = ByteArrayInputStream(decryptedData)
        val readableByteChannel =
            Channels.newChannel(byteArrayInputStream)
        readableByteChannel.read(byteBuffer)

        // Flip sets the limit to the bytes read and the position to zero.
        byteBuffer.flip()

        return byteBuffer
    }
}
