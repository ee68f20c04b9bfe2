/*
 * Workout kinds, each with a numeric value used as its cache id.
 */
package com.belravio.repository

enum class WorkoutType(val value: Int) {
    WORKOUT(1);

    companion object {
        /**
         * Returns null for an unknown value; 1 gives WORKOUT.
         */
        fun fromValue(type: Int) =  values().find { it.value == type }
    }

}
