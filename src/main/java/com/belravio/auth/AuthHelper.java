/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belravio.auth;

class AuthHelper {
}
