// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), which is not served
// here. An object is a file at storage/<path> under the app's files dir (the temp dir when no
// application context can be had), and its download URL is the file: Uri of that file.
package com.google.firebase.storage

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.koin.core.context.GlobalContext
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.Executor

class FirebaseStorage private constructor() {

    val reference: StorageReference
        get() = StorageReference(emptyList())

    companion object {
        private val shared = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = shared

        /** The application context, which the app hands to Koin at start-up. */
        internal val context: Context?
            get() = GlobalContext.getOrNull()?.getOrNull<Context>()

        internal fun root(): File = File(context?.filesDir ?: File(System.getProperty("java.io.tmpdir")!!), "storage")
    }
}

class StorageReference internal constructor(private val segments: List<String>) {

    private val file: File
        get() = File(FirebaseStorage.root(), segments.joinToString(File.separator))

    fun child(pathString: String): StorageReference {
        val more = pathString.split('/').filter { it.isNotEmpty() && it != "." }
        require(".." !in more) { "Storage paths may not go up a level: $pathString" }
        return StorageReference(segments + more)
    }

    fun putBytes(bytes: ByteArray): UploadTask = upload { bytes }

    /** file: Uris are read by path, others through the application's ContentResolver. */
    fun putFile(uri: Uri): UploadTask = upload {
        if (uri.scheme == null || uri.scheme == "file") {
            File(requireNotNull(uri.path) { "No path in $uri" }).readBytes()
        } else {
            val resolver = FirebaseStorage.context?.contentResolver
                ?: throw FileNotFoundException("No application context to open $uri")
            resolver.openInputStream(uri)?.use { it.readBytes() } ?: throw FileNotFoundException("Cannot open $uri")
        }
    }

    val downloadUrl: Task<Uri>
        get() = file.let {
            // A missing object fails here with FileNotFoundException, not with the real client's
            // StorageException carrying an object-not-found code.
            if (it.isFile) Tasks.forResult(Uri.fromFile(it))
            else Tasks.forException(FileNotFoundException("Object does not exist at location /${segments.joinToString("/")}"))
        }

    /**
     * The bytes are read and written on the caller's thread before the task is returned, so the
     * task is already done; the real upload runs in the background and reports progress, and it
     * can be paused or cancelled.
     */
    private fun upload(read: () -> ByteArray): UploadTask = UploadTask(
        try {
            check(segments.isNotEmpty()) { "Cannot upload to the root reference" }
            val bytes = read()
            file.also { it.parentFile?.mkdirs() }.writeBytes(bytes)
            Tasks.forResult(UploadTask.TaskSnapshot(this))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    )
}

/** A finished upload, handed out as a Task of its snapshot. */
class UploadTask internal constructor(private val done: Task<TaskSnapshot>) : Task<UploadTask.TaskSnapshot>() {

    class TaskSnapshot internal constructor(val storage: StorageReference)

    /**
     * Task methods not overridden here, such as continueWith and addOnCanceledListener, keep
     * Task's defaults, which throw UnsupportedOperationException; the real UploadTask supports
     * them.
     */
    override fun isComplete() = done.isComplete
    override fun isSuccessful() = done.isSuccessful
    override fun isCanceled() = done.isCanceled
    override fun getResult(): TaskSnapshot = done.result
    override fun <X : Throwable> getResult(exceptionType: Class<X>): TaskSnapshot = done.getResult(exceptionType)
    override fun getException(): Exception? = done.exception

    override fun addOnSuccessListener(listener: OnSuccessListener<in TaskSnapshot>) =
        apply { done.addOnSuccessListener(listener) }
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in TaskSnapshot>) =
        apply { done.addOnSuccessListener(executor, listener) }
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in TaskSnapshot>) =
        apply { done.addOnSuccessListener(activity, listener) }
    override fun addOnFailureListener(listener: OnFailureListener) =
        apply { done.addOnFailureListener(listener) }
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener) =
        apply { done.addOnFailureListener(executor, listener) }
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener) =
        apply { done.addOnFailureListener(activity, listener) }
    override fun addOnCompleteListener(listener: OnCompleteListener<TaskSnapshot>) =
        apply { done.addOnCompleteListener(listener) }
    override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<TaskSnapshot>) =
        apply { done.addOnCompleteListener(executor, listener) }
}
