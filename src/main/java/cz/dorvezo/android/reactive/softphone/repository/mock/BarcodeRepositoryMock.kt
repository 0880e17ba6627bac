/*
 * Supplies a barcode decoder that ignores the requested formats and the input data. After a
 * half-second suspension it always succeeds with the same two fixed strings.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.BarcodeRepository

import javax.inject.Inject

import kotlinx.coroutines.delay

class BarcodeRepositoryMock
@Inject
constructor(
) : BarcodeRepository {
    override fun createBarcodeDecoder(formats: List<BarcodeRepository.DecodeFormat>): BarcodeRepository.BarcodeDecoder {
        return object : BarcodeRepository.BarcodeDecoder {
            override suspend fun decodeBarcode(
                barcodeData: BarcodeRepository.BarcodeData
            ): Result<List<String>> {
                delay(500) // Simulate processing time
                return Result.success(listOf(
                    "MOCK_BARCODE_123456",
                    "MOCK_BARCODE_ABCDEF"
                ))
            }

            /**
             * This stays false even after dispose is called, so a caller checking it always sees a
             * live decoder.
             */
            override fun isDisposed(): Boolean = false

            override fun dispose() {}
        }
    }
}
