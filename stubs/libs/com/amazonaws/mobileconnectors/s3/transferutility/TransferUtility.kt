// Stand-in for the AWS Android SDK's TransferUtility (the AWS SDK is not served from Maven Central).
// An upload copies the file to the app's files folder, under s3/<bucket>/<key>, instead of S3.
package com.amazonaws.mobileconnectors.s3.transferutility

import android.content.Context
import com.amazonaws.services.s3.AmazonS3Client
import java.io.File

class TransferUtility(s3: AmazonS3Client, context: Context) {

    private val filesDir = context.applicationContext.filesDir

    /**
     * Copies file now; the returned observer reports the outcome to its listener.
     */
    fun upload(bucket: String, key: String, file: File): TransferObserver {
        val id = ++lastId
        val error = try {
            val target = File(filesDir, "s3/$bucket/$key")
            target.parentFile?.mkdirs()
            file.copyTo(target, overwrite = true)
            null
        } catch (e: Exception) {
            e
        }
        return TransferObserver(id, error)
    }

    companion object {
        private var lastId = 0
    }
}
