/*
 * Declares an abstract base type, with no members, for identification results.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

abstract class IdentificationResult
