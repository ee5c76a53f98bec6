/*
 * Save response that adds no fields beyond DataClass.
 */
package com.teltavia.wuxiantl.dataclass;

public class TopicInfoSaveDataClass extends DataClass {
}
