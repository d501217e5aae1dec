package tv.newtv.videocall.function.ui.fragment

import io.reactivex.functions.Consumer

/**
 * An RxJava consumer of editor action ids, held as a single object.
 */
object EditorActionConsumer : Consumer<Int> {
    override fun accept(actionId: Int?) {

    }
}
