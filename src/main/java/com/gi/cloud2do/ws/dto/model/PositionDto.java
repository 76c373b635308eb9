package com.gi.cloud2do.ws.dto.model;

/**
 * A position within a department: a look-up entry, its name and its id.
 */
public class PositionDto extends LookUpDto {
}
