// Stand-in for the Google User Messaging Platform SDK (com.google.android.ump), which no registry
// serves: only the members the app calls.
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
