/*
 * Checks the inbox view models and two Compose pages against a Firestore instance seeded with
 * company c1, its name, and two linked customers. Setup builds one inbox view model, which starts
 * loading customers, and one conversation view model shared by each test. Tests send, receive and
 * read messages through these, then snapshot conversations and messages by taking each flow's
 * first value. The page tests set content on a bare ComponentActivity inside the app theme and
 * read or act on its Compose semantics tree.
 */
package com.dorlebex.walkies.features.home.inbox

import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Message
import com.dorlebex.model.firestore.User
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.FunctionsRepo
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.inbox.conversation.InboxConversationPage
import com.dorlebex.walkies.features.home.inbox.conversation.vm.InboxConversationViewModel
import com.dorlebex.walkies.features.home.inbox.tabs.InboxMessagesPage
import com.dorlebex.walkies.features.home.inbox.vm.InboxScreenViewModel
import com.dorlebex.walkies.features.home.inbox.vm.MessageAllClientsViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.composeRoot
import com.dorlebex.walkies.frames
import com.dorlebex.walkies.startFrameClock
import com.dorlebex.walkies.texts
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InboxJobsTest {
    private val store = FirebaseFirestore.getInstance()
    private lateinit var repo: FirestoreRepo
    private lateinit var app: AppRepository
    private lateinit var inbox: InboxScreenViewModel
    private lateinit var chat: InboxConversationViewModel

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Blocks until the flow emits once and returns that value, giving a snapshot of a
     * listener-backed stream.
     */
    private fun <T> Flow<T>.now(): T = runBlocking { first() }

    @Before
    fun signIn() {
        store.clearPersistence()
        store.document("users/u1/information/basic").set(User(companyID = "c1"))
        store.document("companies/c1/information/basic").set(CompanyInformation(name = "Paws"))
        // Two linked customers, k1 Ann and k2 Bob. The message-all test expects one conversation
        // for each.
        listOf(Customer(id = "k1", firstName = "Ann", linked = true), Customer(id = "k2", firstName = "Bob", linked = true))
            .forEach { store.document("companies/c1/customers/${it.id}").set(it) }
        val local = LocalStorageRepo(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
        repo = FirestoreRepo(local).apply { firebaseUserId = "u1" }
        app = AppRepository(MainScope(), local)
        // The first idle settles the seeded writes before the view models are built, and the
        // second lets getCustomers finish.
        idle()
        inbox = InboxScreenViewModel(repo, app).apply { getCustomers() }
        chat = InboxConversationViewModel(repo, app)
        idle()
    }

    /**
     * Sending to k1 with no prior conversation must create one that carries Ann's first name from
     * the customer record. The sent message's sender must be the company id.
     */
    @Test
    fun aMessageToAClientShowsInANewConversationAsTheCompanys() {
        chat.updateMessageToSend("Walk at 10?")
        chat.sendMessage("k1")
        idle()

        val conversation = inbox.conversations.now().single()
        assertEquals(listOf("k1", "Ann", "Walk at 10?"), listOf(conversation.customerID, conversation.customerFirstName, conversation.lastMessage?.message))
        val sent = chat.listenToMessages("k1").now().single()
        assertEquals(sent.companyID, sent.senderID)
        // The draft is expected to be cleared once the message is sent.
        assertEquals("", chat.messageToSend.value)
    }

    /**
     * A stored message with an empty first name must show as " Lee", so the list joins first and
     * last names with a space.
     */
    @Test
    fun aConversationWithAClientKnownOnlyBySurnameShowsInTheList() {
        store.document("companies/c1/conversations/k3/messages/m1").set(
            Message(id = "m1", companyID = "c1", customerID = "k3", message = "Walk at 10?", senderID = "k3", customerFirstName = "", customerLastName = "Lee")
        )
        idle()
        startFrameClock()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The conversations snapshot is taken when composing, after the message has been stored
        // and idle has run.
        activity.setContent { WalkiesTheme<WalkiesLightTheme> { InboxMessagesPage(app, inbox.conversations.now(), emptyList()) } }
        frames(30)

        // The shown texts double as the failure message.
        assertTrue(texts().toString(), texts().containsAll(listOf(" Lee", "Walk at 10?")))
    }

    /**
     * A message sent by the customer must count as unread both in the conversation list and in the
     * app-wide counter, and both must drop to zero after markConversationRead.
     */
    @Test
    fun aClientsReplyShowsWithAnUnreadBadgeThatClearsWhenRead() {
        store.document("companies/c1/conversations/k1/messages/m1")
            .set(Message(id = "m1", companyID = "c1", customerID = "k1", message = "Yes!", senderID = "k1", customerFirstName = "Ann"))
        idle()

        val conversation = inbox.conversations.now().single()
        assertEquals(listOf(1, 1), listOf(inbox.conversations.now().unreadCount(), app.inboxUnreadCount.value))
        assertEquals("k1", chat.listenToMessages("k1").now().single().senderID)

        chat.markConversationRead(conversation)
        idle()
        assertEquals(listOf(0, 0), listOf(inbox.conversations.now().unreadCount(), app.inboxUnreadCount.value))
    }

    /**
     * Send with an empty draft must store nothing, while a "Hi" draft must store exactly that one
     * message.
     */
    @Test
    fun anEmptyMessageIsNotSentFromTheConversationPage() {
        assertEquals(emptyList<String>(), sendFromConversationPage())
        chat.updateMessageToSend("Hi")
        assertEquals(listOf("Hi"), sendFromConversationPage())
    }

    /**
     * Loads the company information before sending. The success callback sets the flag, and both
     * linked customers' conversations must then end with the broadcast, sent as c1.
     */
    @Test
    fun messageAllReachesEveryClientsConversation() {
        val all = MessageAllClientsViewModel(FunctionsRepo(), repo).apply { getCompanyInformation() }
        idle()
        all.updateMessage("Closed on Monday")
        var sent = false
        all.sendToAll(onFailure = {}, onSuccess = { sent = true })
        idle()

        assertEquals(true, sent)
        assertEquals(
            listOf("k1" to "Closed on Monday", "k2" to "Closed on Monday"),
            inbox.conversations.now().map { it.customerID to it.lastMessage?.message }
        )
        assertEquals(listOf("c1"), chat.listenToMessages("k2").now().map { it.senderID })
    }

    /**
     * Creates an auth user, points the repo at it, then adds the same token twice. Each pushTokens
     * list must hold the token once, so a repeated add adds no duplicate.
     */
    @Test
    fun thisDevicesPushTokenIsAddedOnceToTheUserAndTeamMember() {
        val uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@paws.test", "secret1").result.user!!.uid
        store.document("users/$uid/information/basic").set(User(companyID = "c1"))
        // The team member document starts with only its id, so its pushTokens list can only come
        // from addPushToken.
        store.document("companies/c1/team/$uid").set(mapOf("id" to uid))
        repo.firebaseUserId = uid
        idle()
        val token = FirebaseMessaging.getInstance().token.result
        repeat(2) { inbox.addPushToken(token); idle() }

        assertEquals(listOf(token), store.document("users/$uid/information/basic").get().result.get("pushTokens"))
        assertEquals(listOf(token), store.document("companies/c1/team/$uid").get().result.get("pushTokens"))
    }

    /** Opens the page with the view model's draft, presses Send and gives the texts of the conversation. */
    private fun sendFromConversationPage(): List<String> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { WalkiesTheme<WalkiesLightTheme> { InboxConversationPage(app, chat, "k1", "Ann") } }
        idle()
        // Finds the one merged semantics node described as "Send button" and invokes its click
        // action directly rather than through a touch gesture.
        activity.window.decorView.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .single { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Send button") }
            .config[SemanticsActions.OnClick].action!!()
        idle()
        // Returns the messages stored for k1 in the order the stream emits them.
        return chat.listenToMessages("k1").now().map { it.message }
    }

}
