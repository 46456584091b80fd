package mvp

/**
 * The data side that a presenter loads from.
 */
interface BaseModel
