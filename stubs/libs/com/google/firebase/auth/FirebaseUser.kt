// Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served from Maven
// Central): the type of FirebaseAuth.currentUser, which is always null here.
package com.google.firebase.auth

abstract class FirebaseUser
