// Stand-in for Firebase Authentication's AuthResult (firebase-auth is not served from Maven Central).
package com.google.firebase.auth

interface AuthResult
