/*
 * Wraps a string DataSource as a two-argument function that forwards a success and a failure
 * callback to the source's getWorkouts. The reflection overrides report DataSource.getWorkouts as
 * owner, signature and name.
 */
package com.belravio.repository

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Invoking an instance calls source.getWorkouts directly, so the source decides when and on which
 * thread either callback fires.
 */
internal class CacheWorkoutsRef(private val source: DataSource<String>) : FunctionReference(2, source), Function2<Function1<String, Unit>, Function1<Error, Unit>, Any?> {
    override fun invoke(p1: Function1<String, Unit>, p2: Function1<Error, Unit>) = getWorkouts(p1, p2)

    fun getWorkouts(onSuccess: Function1<String, Unit>, onFailure: Function1<Error, Unit>){
        source.getWorkouts(onSuccess, onFailure)
    }

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(DataSource::class.java)

    override fun getSignature() = "getWorkouts(Lkotlin/jvm/functions/Function1;Lkotlin/jvm/functions/Function1;)V"

    override val name: String
        get() = "getWorkouts"
}
