package zhao.fenbei.ceshi.entity

/** A typical noise level: its colour ("#RRGGBB"), its dB number and its name. */
class TypeBean(var color: String, var num: Int, var name: String)
