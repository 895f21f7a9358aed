package com.cylelin.nedirnedemek.model;

/**
 * Reply to the contact form; the app shows its userMessage.
 */
public class ContactsResponseModel extends ResponseModel<String> {
}
