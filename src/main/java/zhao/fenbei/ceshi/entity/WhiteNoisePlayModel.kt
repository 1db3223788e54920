/*
 * Holds the play state of one white-noise track: its url, whether it is playing, and an integer
 * time.
 */
package zhao.fenbei.ceshi.entity

/**
 * 白噪音音乐播放model
 */
class WhiteNoisePlayModel {

    var url:String=""
    /**
     * Defaults to true, so the (time, url) constructor produces a model marked as playing.
     */
    var isPlaying=true
    var time:Int=0


    constructor()
    constructor(time: Int,url: String) {
        this.time = time
        this.url = url
    }
    constructor(isPlaying: Boolean,url: String) {
        this.isPlaying = isPlaying
        this.url = url
    }

}
