/*
 * A common contract for modules that take a string message with an optional payload.
 */
package com.gallalor.react.views.camera.process

/**
 * 消息处理器 接口通用化
 */
interface MsgProcessorInterface {
    fun process(message: String, data: Any?)
}
