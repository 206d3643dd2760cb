/*
 * Declares Poko, a member-less annotation with Kotlin's default runtime retention.
 */
package com.smart.bletimer

annotation class Poko
