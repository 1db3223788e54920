/*
 * Event that carries one decibel record model.
 */
package zhao.fenbei.ceshi.entity

class RecordEvent(val model: DecibelsRecordModel)
