/*
 * Wraps a string DataSource as a callable that passes the success and failure callbacks on to its
 * getWorkouts. getOwner, getSignature and name describe it as DataSource.getWorkouts for
 * reflection.
 */
package com.belravio.repository

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Calling an instance never caches or changes the result; it only forwards both callbacks to the
 * wrapped source.
 */
internal class RemoteWorkoutsRef(private val source: DataSource<String>) : FunctionReference(2, source), Function2<Function1<String, Unit>, Function1<Error, Unit>, Any?> {
    override fun invoke(p1: Function1<String, Unit>, p2: Function1<Error, Unit>) = getWorkouts(p1, p2)

    fun getWorkouts(onSuccess: Function1<String, Unit>, onFailure: Function1<Error, Unit>){
        source.getWorkouts(onSuccess, onFailure)
    }

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(DataSource::class.java)

    override fun getSignature()="getWorkouts(Lkotlin/jvm/functions/Function1;Lkotlin/jvm/functions/Function1;)V"

    override val name: String
        get() = "getWorkouts"


}
