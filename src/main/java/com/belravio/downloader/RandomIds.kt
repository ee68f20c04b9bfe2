/*
 * Picks a uniformly random integer within an inclusive range, using a new Random on each call.
 */
package com.belravio.downloader

import java.util.Random

private fun IntRange.randomInRange(): Int {
   return Random().nextInt(endInclusive + 1 - start) + start
}

fun IntRange.nextId(): Int = randomInRange()
