// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served from Maven
// Central). No sign-in service is rebuilt: every sign-in returns a Task that fails, and nobody is
// signed in.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {

    val currentUser: FirebaseUser? = null

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        return Tasks.forException(Exception("Firebase sign-in is not available in this build"))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth {
            return instance
        }
    }
}
