/*
 * Holds scanner settings shared between callers, with every property write taken under a single
 * write lock. fromMap builds an instance from a channel map. It reads only the camera and the
 * scanner type, leaving the torch off and the language Japanese. The toggle methods flip a setting
 * by reading its value and then assigning the opposite through the locked setter.
 */
package com.raltalin.scanner

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

class ScannerParams(
    cameraSelector: Companion.CameraSelector,
    scannerMode: ScannerMode,
    torchEnabled: Boolean = false,
    language: TextRecognitionController.TextLanguage = TextRecognitionController.TextLanguage.JAPANESE
) {
    companion object {
        enum class CameraSelector {
            FRONT,
            BACK;

            companion object {
                fun fromString(value: String?): CameraSelector {
                    // Compares against the uppercased input, so "front" matches FRONT; anything
                    // else, including null, gives BACK.
                    return CameraSelector.entries.firstOrNull { it.name == value?.uppercase() } ?: BACK
                }
            }
        }

        fun fromMap(map: Map<String, Any>): ScannerParams {
            return ScannerParams(
                CameraSelector.fromString(map["camera_selector"] as String),
                ScannerMode.fromString(map["scanner_type"] as String),
            )
        }
    }

    /**
     * Only the write lock is ever taken; getters read the fields without locking.
     */
    private val lock = ReentrantReadWriteLock()

    var cameraSelector: CameraSelector = cameraSelector
        set(value) {
            lock.writeLock().withLock { field = value }
        }
    var scannerMode: ScannerMode = scannerMode
        set(value) {
            lock.writeLock().withLock { field = value }
        }
    var scannerActive: Boolean = false
        set(value) {
            lock.writeLock().withLock { field = value }
        }
    var torchEnabled: Boolean = torchEnabled
        set(value) {
            lock.writeLock().withLock { field = value }
        }
    var language: TextRecognitionController.TextLanguage = language
        set(value) {
            lock.writeLock().withLock { field = value }
        }

    fun toggleTorch() {
        torchEnabled = !torchEnabled
    }

    fun toggleCameraSelector() {
        cameraSelector = when (cameraSelector) {
            CameraSelector.FRONT -> CameraSelector.BACK
            CameraSelector.BACK -> CameraSelector.FRONT
        }
    }
}
