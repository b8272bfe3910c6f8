/*
 * Measures an action by counting repetitions. Preparation is complete when exactly two preparation
 * repetitions are recorded, and a set is complete when the total repetitions, correct or not,
 * equal targetCount. Callers reset the counters through the start methods and advance them with
 * the increase methods.
 */
package com.gallalor.react.views.camera

import com.gallalor.react.views.camera.bean.ActionType

/**
 * 按每组训练动作维度进行评估
 */
class CountActionMeasureStrategy(
    val targetCount: Int
) : ActionMeasureStrategy {

    override val type = ActionType.COUNT

    /**
     * 准备阶段完成的次数
     */
    var prepareTrainCompleteCount = 0
        private set

    /**
     * 一组训练完成的次数，包含正确与错误次数
     */
    var trainCompleteCount = 0
        private set

    /**
     * 一组训练标准完成的次数
     */
    var trainCorrectCompleteCount = 0
        private set

    /**
     * 开始准备训练
     */
    override fun startPrepareTrain() {
        prepareTrainCompleteCount = 0
    }

    /**
     * 准备训练完成一次
     */
    fun increasePrepareTrainCompleteCount() {
        prepareTrainCompleteCount++
    }

    /**
     * 准备训练是否完成
     */
    override fun isPrepareTrainComplete() = prepareTrainCompleteCount == PREPARE_TRAIN_COMPLETE_COUNT

    /**
     * 开始一组训练
     */
    override fun startSingleTraining() {
        trainCompleteCount = 0
        // The correct count is reset together with the total, so both always describe the same
        // set.
        trainCorrectCompleteCount = 0
    }

    /**
     * 一组训练完成一次
     */
    fun increaseTrainingCompleteCount() {
        // isSingleTrainingComplete tests for equality with targetCount, so with targetCount 10 it
        // is true only while this count is exactly 10.
        trainCompleteCount++
    }

    /**
     * 一组训练标准完成一次
     */
    fun increaseTrainingCorrectCompleteCount() {
        trainCorrectCompleteCount++
    }

    /**
     * 一组训练是否结束
     */
    override fun isSingleTrainingComplete() = trainCompleteCount == targetCount

    companion object {
        /**
         * 准备训练流程次数
         */
        private const val PREPARE_TRAIN_COMPLETE_COUNT = 2
    }
}
