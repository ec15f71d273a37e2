// Stand-in for Firebase's RemoteMessage, which no registry here serves: the sender and the data map.
package com.google.firebase.messaging

/**
 * Firebase's RemoteMessage is built from a Bundle; this takes the map directly.
 */
class RemoteMessage(val data: Map<String, String>, val from: String?)
