/*
 * Supplies a never-ending stream of random contact records and ignores both the uri and the
 * account. The flow is cold: each collector runs its own loop, which emits one record at once and
 * then one every ten seconds until its coroutine is cancelled.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.mock.content.ContactsConstantsMock
import cz.dorvezo.android.reactive.softphone.repository.mock.data.MockSipUri
import cz.dorvezo.android.routes.ContactSource
import javax.inject.Inject
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

open class PersonInfoRepositoryMock @Inject constructor(): PersonInfoRepository {

  override fun getPersonInfo(uri: String, accountId: String?): Flow<PersonInfoRepository.PersonInfo> {
    return flow {
      // The loop ends on cancellation through this check, and delay also throws
      // CancellationException when cancelled.
      while (currentCoroutineContext().isActive) {
        emit(generatePersonData())
        delay(10_000)
      }
    }
  }

  private fun generatePersonData(): PersonInfoRepository.PersonInfo {
    // One random address-book entry supplies the name, contact id and quick-dial id, while the
    // number is drawn separately and need not match it; random() throws on an empty list.
    val id = ContactsConstantsMock.ADDRESS_BOOK.random()
    return PersonInfoRepository.PersonInfo(
      uri = MockSipUri(
        value = ContactsConstantsMock.NUMBERS.random(),
      ),
      displayName = id,
      contactId = Pair(
        ContactSource.Type.AddressBook,
        with(ContactsConstantsMock) { id.buildContactId() }
      ),
      quickDialId = with(ContactsConstantsMock) { id.buildContactId() },
      priority = PersonInfoRepository.Priority.entries.random()
    )
  }

}
