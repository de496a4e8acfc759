package com.pelvazo.android.tasks.utils

import android.util.Base64
import android.util.Log
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.Date

/**
 * Utility class for JWT token handling.
 */
object JwtUtil {
    private const val TAG = "JwtUtil"
    /**
     * Extracts claims from a JWT token.
     * 
     * @param token The JWT token.
     * @return A map containing the claims from the token payload, or null if the token is invalid.
     */
    fun extractClaims(token: String): Map<String, Any?>? {
        try {
            val parts = token.split(".")
            // A token must have exactly three dot-separated parts, so "a.b" and "a.b.c.d" give
            // null. An empty signature, as in "a.b.", still passes.
            if (parts.size != 3) {
                logDebug("Invalid JWT token format")
                return null
            }
            
            // The payload is the second part of the token
            val payload = parts[1]
            
            // Add padding if needed for Base64 decoding
            val paddedPayload = padBase64(payload)
            
            // Decode the payload
            val decodedBytes = Base64.decode(paddedPayload, Base64.URL_SAFE)
            // The payload is base64url ('-' and '_'), which is why URL_SAFE decoding follows
            // padBase64. The bytes are read as UTF-8.
            val decodedString = String(decodedBytes, StandardCharsets.UTF_8)
            
            // Parse the JSON payload
            val jsonObject = JSONObject(decodedString)
            // Debug the payload
            logDebug("JWT payload: $decodedString")
            
            // Convert JSONObject to Map
            val claims = jsonObject.toMap()
            
            logDebug("Extracted ${claims.size} claims from token")
            
            return claims
        } catch (e: Exception) {
            // Bad Base64, bad JSON, or a payload that is not a JSON object all end here as null,
            // never as a thrown exception.
            logError("Error parsing JWT: ${e.message}")
            return null
        }
    }
    
    /**
     * Checks if a JWT token is expired.
     * 
     * @param token The JWT token.
     * @return True if the token is expired or invalid, false otherwise.
     */
    fun isTokenExpired(token: String): Boolean {
        try {
            // A token that cannot be parsed counts as expired.
            val claims = extractClaims(token) ?: return true
            
            val exp = claims["exp"]
            // exp is in seconds, and org.json yields Integer, Long or Double. Multiplying by 1000L
            // turns an Int 1700000000 into 1700000000000 ms without Int overflow.
            if (exp != null) {
                // Convert JWT exp (seconds since epoch) to milliseconds for Java Date
                val expirationTime = when (exp) {
                    is Double -> Date((exp * 1000).toLong())
                    is Int -> Date(exp * 1000L)
                    is Long -> Date(exp * 1000L)
                    else -> {
                        // Any other type, such as a string exp, counts as expired.
                        logError("Unknown exp type: ${exp.javaClass.name}")
                        return true
                    }
                }
                
                val now = Date()
                // An exp exactly equal to now is not yet expired.
                val isExpired = expirationTime.before(now)
                logDebug("Token expiration check - Exp time: $expirationTime, Now: $now, Is expired: $isExpired")
                return isExpired
            } else {
                // If there's no exp claim, consider it invalid
                logDebug("Token has no exp claim, considering it invalid/expired")
                return true
            }
        } catch (e: Exception) {
            logError("Error checking token expiration: ${e.message}")
            return true
        }
    }
    
    /**
     * Gets a claim value from a JWT token.
     * First checks if the claim is in the 'data' object, then checks at the root level.
     * 
     * @param token The JWT token.
     * @param claimName The name of the claim to get.
     * @return The claim value, or null if the claim is not found or the token is invalid.
     */
    fun getClaim(token: String, claimName: String): Any? {
        val claims = extractClaims(token) ?: return null
        
        // First check if the claim is in the 'data' object
        val data = claims["data"]
        // A claim under 'data' wins over a root claim of the same name. A claim missing from data
        // falls back to the root.
        if (data is Map<*, *>) {
            val nestedClaim = data[claimName]
            if (nestedClaim != null) {
                logDebug("Found nested claim '$claimName' in data object: $nestedClaim")
                return nestedClaim
            }
        }
        
        // If not found in 'data', check at the root level
        val rootClaim = claims[claimName]
        if (rootClaim != null) {
            logDebug("Found claim '$claimName' at root level: $rootClaim")
            return rootClaim
        }
        
        logDebug("Claim '$claimName' not found in token")
        return null
    }
    
    /**
     * Gets a string claim from a JWT token.
     * 
     * @param token The JWT token.
     * @param claimName The name of the claim to get.
     * @return The claim value as a string, or null if the claim is not found or the token is invalid.
     */
    fun getStringClaim(token: String, claimName: String): String? {
        val claim = getClaim(token, claimName) ?: return null
        // Non-string claims become text: Int 5 gives "5", Double 5.0 gives "5.0", and a nested
        // object gives its Map form.
        return claim.toString()
    }
    
    /**
     * Pads a Base64 string to ensure it has a length that is a multiple of 4.
     */
    private fun padBase64(input: String): String {
        // Example: length 10 has remainder 2, so "==" is added. Length 4n+1 gets "===", which
        // cannot decode, so extractClaims returns null.
        val remainder = input.length % 4
        if (remainder == 0) {
            return input
        }
        
        val paddingNeeded = 4 - remainder
        return input + "=".repeat(paddingNeeded)
    }
    
    /**
     * Converts a JSONObject to a Map.
     */
    private fun JSONObject.toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        val keys = this.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            var value = this.get(key)
            // Only nested objects are converted. Arrays stay JSONArray, and a JSON null stays
            // JSONObject.NULL.
            if (value is JSONObject) {
                value = value.toMap()
            }
            map[key] = value
        }
        return map
    }
    
    private fun logDebug(message: String) {
        Log.d(TAG, message)
    }
    
    private fun logError(message: String) {
        Log.e(TAG, message)
    }
}
