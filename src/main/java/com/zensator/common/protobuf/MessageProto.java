package com.zensator.common.protobuf;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class MessageProto {
    private static final Descriptors.Descriptor messageRequestDescriptor;

    private static final GeneratedMessageV3.FieldAccessorTable messageRequestAccessorTable;
    private static final Descriptors.Descriptor messageResponseDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable messageResponseAccessorTable;

    private static Descriptors.FileDescriptor fileDescriptor;

    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    static {
        String[] descriptorData = {"\n\rMessage.proto\u0012+cn.stylefeng.guns.modular.netty.model.proto\"\u0092\u0001\n\u000eMessageRequest\u0012\u0012\n\nfromUserId\u0018\u0001 \u0001(\t\u0012\u0010\n\btoUserId\u0018\u0002 \u0001(\t\u0012\u0013\n\u000bmessageType\u0018\u0003 \u0001(\u0005\u0012\u0013\n\u000bcontentType\u0018\u0004 \u0001(\u0005\u0012\u000f\n\u0007content\u0018\u0005 \u0001(\f\u0012\f\n\u0004time\u0018\u0006 \u0001(\u0003\u0012\u0011\n\tmessageId\u0018\u0007 \u0001(\u0003\"k\n\u000fMessageResponse\u0012\u000e\n\u0006result\u0018\u0001 \u0001(\u0005\u0012\u0012\n\nfromUserId\u0018\u0002 \u0001(\t\u0012\u0010\n\btoUserId\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007created\u0018\u0004 \u0001(\u0003\u0012\u0011\n\tmessageId\u0018\u0005 \u0001(\u0003B\u000eB\fMessageProtob\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                MessageProto.fileDescriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        messageRequestDescriptor = getFileDescriptor().getMessageTypes().get(0);
        String[] messageRequestTmp = {"FromUserId", "ToUserId", "MessageType", "ContentType", "Content", "Time", "MessageId"};
        messageRequestAccessorTable = new GeneratedMessageV3.FieldAccessorTable(messageRequestDescriptor, messageRequestTmp);

        messageResponseDescriptor = getFileDescriptor().getMessageTypes().get(1);
        String[] messageResponseTmp = {"Result", "FromUserId", "ToUserId", "Created", "MessageId"};
        messageResponseAccessorTable = new GeneratedMessageV3.FieldAccessorTable(messageResponseDescriptor, messageResponseTmp);
    }


    public static final class MessageRequest extends GeneratedMessageV3 implements MessageOrBuilder {
        private static final long serialVersionUID = 0L;

        private MessageRequest(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private MessageRequest() {
            this.fromUserId_ = "";
            this.toUserId_ = "";
            this.messageType_ = 0;
            this.contentType_ = 0;
            this.content_ = ByteString.EMPTY;
            this.time_ = 0L;
            this.messageId_ = 0L;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private MessageRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:

                            done = true;

                            continue;
                        case 10:

                            this.fromUserId_ = input.readStringRequireUtf8();

                            continue;
                        case 18:

                            this.toUserId_ = input.readStringRequireUtf8();

                            continue;
                        case 24:

                            this.messageType_ = input.readInt32();

                            continue;
                        case 32:

                            this.contentType_ = input.readInt32();

                            continue;
                        case 42:

                            this.content_ = input.readBytes();

                            continue;
                        case 48:

                            this.time_ = input.readInt64();

                            continue;
                        case 56:

                            this.messageId_ = input.readInt64();

                            continue;
                    }
                    if (parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag))
                        continue;
                    done = true;
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);

            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);

            } finally {

                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }

        }


        public static final Descriptors.Descriptor getDescriptor() {
            return MessageProto.messageRequestDescriptor;
        }


        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return MessageProto.messageRequestAccessorTable.ensureFieldAccessorsInitialized(MessageRequest.class, Builder.class);
        }


        public static final int FROMUSERID_FIELD_NUMBER = 1;

        private volatile Object fromUserId_;


        public String getFromUserId() {
            Object ref = this.fromUserId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.fromUserId_ = s;
            return s;
        }


        public ByteString getFromUserIdBytes() {
            Object ref = this.fromUserId_;
            if (ref instanceof String) {

                ByteString bs = ByteString.copyFromUtf8((String) ref);
                this.fromUserId_ = bs;
                return bs;
            }
            return (ByteString) ref;
        }


        public static final int TOUSERID_FIELD_NUMBER = 2;

        private volatile Object toUserId_;


        public String getToUserId() {
            Object ref = this.toUserId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.toUserId_ = s;
            return s;
        }


        public ByteString getToUserIdBytes() {
            Object ref = this.toUserId_;
            if (ref instanceof String) {

                ByteString bs = ByteString.copyFromUtf8((String) ref);
                this.toUserId_ = bs;
                return bs;
            }
            return (ByteString) ref;
        }


        public static final int MESSAGETYPE_FIELD_NUMBER = 3;
        private int messageType_;


        public int getMessageType() {
            return this.messageType_;
        }


        public static final int CONTENTTYPE_FIELD_NUMBER = 4;
        private int contentType_;


        public int getContentType() {
            return this.contentType_;
        }


        public static final int CONTENT_FIELD_NUMBER = 5;
        private ByteString content_;


        public ByteString getContent() {
            return this.content_;
        }


        public static final int TIME_FIELD_NUMBER = 6;
        private long time_;


        public long getTime() {
            return this.time_;
        }


        public static final int MESSAGEID_FIELD_NUMBER = 7;
        private long messageId_;


        public long getMessageId() {
            return this.messageId_;
        }


        private byte memoizedIsInitialized = -1;


        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            this.memoizedIsInitialized = 1;
            return true;
        }


        public void writeTo(CodedOutputStream output) throws IOException {
            if (!getFromUserIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.fromUserId_);
            }
            if (!getToUserIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.toUserId_);
            }
            if (this.messageType_ != 0) {
                output.writeInt32(3, this.messageType_);
            }
            if (this.contentType_ != 0) {
                output.writeInt32(4, this.contentType_);
            }
            if (!this.content_.isEmpty()) {
                output.writeBytes(5, this.content_);
            }
            if (this.time_ != 0L) {
                output.writeInt64(6, this.time_);
            }
            if (this.messageId_ != 0L) {
                output.writeInt64(7, this.messageId_);
            }
            this.unknownFields.writeTo(output);
        }


        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (!getFromUserIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, this.fromUserId_);
            }
            if (!getToUserIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, this.toUserId_);
            }
            if (this.messageType_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, this.messageType_);
            }
            if (this.contentType_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, this.contentType_);
            }
            if (!this.content_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(5, this.content_);
            }
            if (this.time_ != 0L) {
                size += CodedOutputStream.computeInt64Size(6, this.time_);
            }
            if (this.messageId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(7, this.messageId_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }


        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof MessageRequest)) {
                return super.equals(obj);
            }
            MessageRequest other = (MessageRequest) obj;

            boolean result = true;
            result = (result && getFromUserId().equals(other.getFromUserId()));
            result = (result && getToUserId().equals(other.getToUserId()));
            result = (result && (getMessageType() == other.getMessageType()));
            result = (result && (getContentType() == other.getContentType()));
            result = (result && getContent().equals(other.getContent()));
            result = (result && (getTime() == other.getTime()));
            result = (result && (getMessageId() == other.getMessageId()));
            result = (result && this.unknownFields.equals(other.unknownFields));
            return result;
        }


        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            hash = 779;
            hash = 37 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + getFromUserId().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + getToUserId().hashCode();
            hash = 37 * hash + 3;
            hash = 53 * hash + getMessageType();
            hash = 37 * hash + 4;
            hash = 53 * hash + getContentType();
            hash = 37 * hash + 5;
            hash = 53 * hash + getContent().hashCode();
            hash = 37 * hash + 6;
            hash = 53 * hash + Internal.hashLong(getTime());
            hash = 37 * hash + 7;
            hash = 53 * hash + Internal.hashLong(getMessageId());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }


        public static MessageRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }


        public static MessageRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }


        public static MessageRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }


        public static MessageRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }


        public static MessageRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }


        public static MessageRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }


        public static MessageRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }


        public static MessageRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }


        public static MessageRequest parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }


        public static MessageRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }


        public static MessageRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }


        public static MessageRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }


        public Builder newBuilderForType() {
            return newBuilder();
        }


        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }


        public static Builder newBuilder(MessageRequest prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeRequest(prototype);
        }


        public Builder toBuilder() {
            return (this == DEFAULT_INSTANCE) ? new Builder() : (new Builder()).mergeRequest(this);
        }


        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }


        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MessageOrBuilder {
            private Object fromUserId_ = "";


            public Builder setFromUserId(String value) {
                if (value == null) throw new NullPointerException();

                this.fromUserId_ = value;
                onChanged();
                return this;
            }


            private Object toUserId_ = "";


            public Builder setToUserId(String value) {
                if (value == null) throw new NullPointerException();

                this.toUserId_ = value;
                onChanged();
                return this;
            }


            private int messageType_;


            public Builder setMessageType(int value) {
                this.messageType_ = value;
                onChanged();
                return this;
            }


            private int contentType_;


            public Builder setContentType(int value) {
                this.contentType_ = value;
                onChanged();
                return this;
            }


            private ByteString content_ = ByteString.EMPTY;


            public Builder setContent(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.content_ = value;
                onChanged();
                return this;
            }


            private long time_;


            public Builder setTime(long value) {
                this.time_ = value;
                onChanged();
                return this;
            }


            private long messageId_;


            public Builder setMessageId(long value) {
                this.messageId_ = value;
                onChanged();
                return this;
            }


            public String getFromUserId() {
                Object ref = this.fromUserId_;
                if (ref instanceof String) return (String) ref;
                String s = ((ByteString) ref).toStringUtf8();
                this.fromUserId_ = s;
                return s;
            }


            public Builder setFromUserIdBytes(ByteString value) {
                if (value == null) throw new NullPointerException();
                checkByteStringIsUtf8(value);
                this.fromUserId_ = value;
                onChanged();
                return this;
            }


            public Builder clearFromUserId() {
                this.fromUserId_ = MessageProto.MessageRequest.getDefaultInstance().getFromUserId();
                onChanged();
                return this;
            }


            public String getToUserId() {
                Object ref = this.toUserId_;
                if (ref instanceof String) return (String) ref;
                String s = ((ByteString) ref).toStringUtf8();
                this.toUserId_ = s;
                return s;
            }


            public Builder setToUserIdBytes(ByteString value) {
                if (value == null) throw new NullPointerException();
                checkByteStringIsUtf8(value);
                this.toUserId_ = value;
                onChanged();
                return this;
            }


            public Builder clearToUserId() {
                this.toUserId_ = MessageProto.MessageRequest.getDefaultInstance().getToUserId();
                onChanged();
                return this;
            }


            public int getMessageType() {
                return this.messageType_;
            }


            public Builder clearMessageType() {
                this.messageType_ = 0;
                onChanged();
                return this;
            }


            public int getContentType() {
                return this.contentType_;
            }


            public Builder clearContentType() {
                this.contentType_ = 0;
                onChanged();
                return this;
            }


            public ByteString getContent() {
                return this.content_;
            }


            public Builder clearContent() {
                this.content_ = MessageProto.MessageRequest.getDefaultInstance().getContent();
                onChanged();
                return this;
            }


            public long getTime() {
                return this.time_;
            }


            public Builder clearTime() {
                this.time_ = 0L;
                onChanged();
                return this;
            }


            public long getMessageId() {
                return this.messageId_;
            }


            public Builder clearMessageId() {
                this.messageId_ = 0L;
                onChanged();
                return this;
            }


            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return MessageProto.messageRequestAccessorTable.ensureFieldAccessorsInitialized(MessageProto.MessageRequest.class, MessageProto.MessageRequest.Builder.class);
            }


            private Builder() {
                maybeForceBuilderInitialization();
            }


            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }


            private void maybeForceBuilderInitialization() {
            }


            public Builder clear() {
                super.clear();
                this.fromUserId_ = "";

                this.toUserId_ = "";

                this.messageType_ = 0;

                this.contentType_ = 0;

                this.content_ = ByteString.EMPTY;

                this.time_ = 0L;

                this.messageId_ = 0L;
                return this;
            }


            public Descriptors.Descriptor getDescriptorForType() {
                return MessageProto.messageRequestDescriptor;
            }


            public MessageProto.MessageRequest getDefaultInstanceForType() {
                return MessageProto.MessageRequest.getDefaultInstance();
            }


            public MessageProto.MessageRequest build() {
                MessageProto.MessageRequest result = buildPartial();
                if (!result.isInitialized()) {
                    throw (AbstractMessage.Builder.newUninitializedMessageException(result));
                }
                return result;
            }


            public MessageProto.MessageRequest buildPartial() {
                MessageProto.MessageRequest result = new MessageProto.MessageRequest((GeneratedMessageV3.Builder) this);
                result.fromUserId_ = this.fromUserId_;
                result.toUserId_ = this.toUserId_;
                result.messageType_ = this.messageType_;
                result.contentType_ = this.contentType_;
                result.content_ = this.content_;
                result.time_ = this.time_;
                result.messageId_ = this.messageId_;
                onBuilt();
                return result;
            }


            public Builder clone() {
                return (Builder) super.clone();
            }


            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }


            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }


            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }


            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }


            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }


            public Builder mergeFrom(Message other) {
                if (other instanceof MessageProto.MessageRequest) {
                    return mergeRequest((MessageProto.MessageRequest) other);
                }
                super.mergeFrom(other);
                return this;
            }


            public Builder mergeRequest(MessageProto.MessageRequest other) {
                if (other == MessageProto.MessageRequest.getDefaultInstance()) return this;
                if (!other.getFromUserId().isEmpty()) {
                    this.fromUserId_ = other.fromUserId_;
                    onChanged();
                }
                if (!other.getToUserId().isEmpty()) {
                    this.toUserId_ = other.toUserId_;
                    onChanged();
                }
                if (other.getMessageType() != 0) {
                    setMessageType(other.getMessageType());
                }
                if (other.getContentType() != 0) {
                    setContentType(other.getContentType());
                }
                if (other.getContent() != ByteString.EMPTY) {
                    setContent(other.getContent());
                }
                if (other.getTime() != 0L) {
                    setTime(other.getTime());
                }
                if (other.getMessageId() != 0L) {
                    setMessageId(other.getMessageId());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }


            public final boolean isInitialized() {
                return true;
            }


            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                MessageProto.MessageRequest parsedMessage = null;
                try {
                    parsedMessage = (MessageProto.MessageRequest) MessageProto.MessageRequest.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (MessageProto.MessageRequest) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeRequest(parsedMessage);
                    }
                }
                return this;
            }


            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.setUnknownFieldsProto3(unknownFields);
            }


            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.mergeUnknownFields(unknownFields);
            }
        }


        private static final MessageRequest DEFAULT_INSTANCE = new MessageRequest();


        public static MessageRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<MessageRequest> PARSER = new AbstractParser<MessageRequest>() {
            public MessageProto.MessageRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new MessageProto.MessageRequest(input, extensionRegistry);
            }
        };


        public static Parser<MessageRequest> parser() {
            return PARSER;
        }


        public Parser<MessageRequest> getParserForType() {
            return PARSER;
        }


        public MessageProto.MessageRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }


    public static final class MessageResponse extends GeneratedMessageV3 implements MessageOrBuilder {
        private static final long serialVersionUID = 0L;

        private MessageResponse(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private MessageResponse() {
            this.result_ = 0;
            this.fromUserId_ = "";
            this.toUserId_ = "";
            this.created_ = 0L;
            this.messageId_ = 0L;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private MessageResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:

                            done = true;

                            continue;
                        case 8:

                            this.result_ = input.readInt32();

                            continue;
                        case 18:

                            this.fromUserId_ = input.readStringRequireUtf8();

                            continue;
                        case 26:

                            this.toUserId_ = input.readStringRequireUtf8();

                            continue;
                        case 32:

                            this.created_ = input.readInt64();

                            continue;
                        case 40:

                            this.messageId_ = input.readInt64();

                            continue;
                    }
                    if (parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag))
                        continue;
                    done = true;
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);

            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);

            } finally {

                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }

        }


        public static final Descriptors.Descriptor getDescriptor() {
            return MessageProto.messageResponseDescriptor;
        }


        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return MessageProto.messageResponseAccessorTable.ensureFieldAccessorsInitialized(MessageResponse.class, MessageResponseBuilder.class);
        }


        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;


        public int getResult() {
            return this.result_;
        }


        public static final int FROMUSERID_FIELD_NUMBER = 2;

        private volatile Object fromUserId_;


        public String getFromUserId() {
            Object ref = this.fromUserId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.fromUserId_ = s;
            return s;
        }


        public ByteString getFromUserIdBytes() {
            Object ref = this.fromUserId_;
            if (ref instanceof String) {

                ByteString bs = ByteString.copyFromUtf8((String) ref);
                this.fromUserId_ = bs;
                return bs;
            }
            return (ByteString) ref;
        }


        public static final int TOUSERID_FIELD_NUMBER = 3;

        private volatile Object toUserId_;


        public String getToUserId() {
            Object ref = this.toUserId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.toUserId_ = s;
            return s;
        }


        public ByteString getToUserIdBytes() {
            Object ref = this.toUserId_;
            if (ref instanceof String) {

                ByteString bs = ByteString.copyFromUtf8((String) ref);
                this.toUserId_ = bs;
                return bs;
            }
            return (ByteString) ref;
        }


        public static final int CREATED_FIELD_NUMBER = 4;
        private long created_;


        public long getCreated() {
            return this.created_;
        }


        public static final int MESSAGEID_FIELD_NUMBER = 5;
        private long messageId_;


        public long getMessageId() {
            return this.messageId_;
        }


        private byte memoizedIsInitialized = -1;


        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            this.memoizedIsInitialized = 1;
            return true;
        }


        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.result_ != 0) {
                output.writeInt32(1, this.result_);
            }
            if (!getFromUserIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.fromUserId_);
            }
            if (!getToUserIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.toUserId_);
            }
            if (this.created_ != 0L) {
                output.writeInt64(4, this.created_);
            }
            if (this.messageId_ != 0L) {
                output.writeInt64(5, this.messageId_);
            }
            this.unknownFields.writeTo(output);
        }


        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (this.result_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, this.result_);
            }
            if (!getFromUserIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, this.fromUserId_);
            }
            if (!getToUserIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, this.toUserId_);
            }
            if (this.created_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, this.created_);
            }
            if (this.messageId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, this.messageId_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }


        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof MessageResponse)) {
                return super.equals(obj);
            }
            MessageResponse other = (MessageResponse) obj;

            boolean result = true;
            result = (result && (getResult() == other.getResult()));
            result = (result && getFromUserId().equals(other.getFromUserId()));
            result = (result && getToUserId().equals(other.getToUserId()));
            result = (result && (getCreated() == other.getCreated()));
            result = (result && (getMessageId() == other.getMessageId()));
            result = (result && this.unknownFields.equals(other.unknownFields));
            return result;
        }


        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            hash = 779;
            hash = 37 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + getResult();
            hash = 37 * hash + 2;
            hash = 53 * hash + getFromUserId().hashCode();
            hash = 37 * hash + 3;
            hash = 53 * hash + getToUserId().hashCode();
            hash = 37 * hash + 4;
            hash = 53 * hash + Internal.hashLong(getCreated());
            hash = 37 * hash + 5;
            hash = 53 * hash + Internal.hashLong(getMessageId());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }


        public static MessageResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }


        public static MessageResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }


        public static MessageResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }


        public static MessageResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }


        public static MessageResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }


        public static MessageResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }


        public static MessageResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }


        public static MessageResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }


        public static MessageResponse parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }


        public static MessageResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }


        public static MessageResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }


        public static MessageResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }


        public MessageResponseBuilder newBuilderForType() {
            return newBuilder();
        }


        public static MessageResponseBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }


        public static MessageResponseBuilder newBuilder(MessageResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeResponse(prototype);
        }


        public MessageResponseBuilder toBuilder() {
            return (this == DEFAULT_INSTANCE) ? new MessageResponseBuilder() : (new MessageResponseBuilder()).mergeResponse(this);
        }


        protected MessageResponseBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new MessageResponseBuilder(parent);
        }


        public static final class MessageResponseBuilder extends GeneratedMessageV3.Builder<MessageResponseBuilder> implements MessageOrBuilder {
            private int result_;


            public MessageResponseBuilder setResult(int value) {
                this.result_ = value;
                onChanged();
                return this;
            }


            private Object fromUserId_ = "";


            public MessageResponseBuilder setFromUserId(String value) {
                if (value == null) throw new NullPointerException();

                this.fromUserId_ = value;
                onChanged();
                return this;
            }


            private Object toUserId_ = "";


            public MessageResponseBuilder setToUserId(String value) {
                if (value == null) throw new NullPointerException();

                this.toUserId_ = value;
                onChanged();
                return this;
            }


            private long created_;


            public MessageResponseBuilder setCreated(long value) {
                this.created_ = value;
                onChanged();
                return this;
            }


            private long messageId_;


            public MessageResponseBuilder setMessageId(long value) {
                this.messageId_ = value;
                onChanged();
                return this;
            }


            public int getResult() {
                return this.result_;
            }


            public MessageResponseBuilder clearResult() {
                this.result_ = 0;
                onChanged();
                return this;
            }


            public String getFromUserId() {
                Object ref = this.fromUserId_;
                if (ref instanceof String) return (String) ref;
                String s = ((ByteString) ref).toStringUtf8();
                this.fromUserId_ = s;
                return s;
            }


            public MessageResponseBuilder setFromUserIdBytes(ByteString value) {
                if (value == null) throw new NullPointerException();
                checkByteStringIsUtf8(value);
                this.fromUserId_ = value;
                onChanged();
                return this;
            }


            public MessageResponseBuilder clearFromUserId() {
                this.fromUserId_ = MessageProto.MessageResponse.getDefaultInstance().getFromUserId();
                onChanged();
                return this;
            }


            public String getToUserId() {
                Object ref = this.toUserId_;
                if (ref instanceof String) return (String) ref;
                String s = ((ByteString) ref).toStringUtf8();
                this.toUserId_ = s;
                return s;
            }


            public MessageResponseBuilder setToUserIdBytes(ByteString value) {
                if (value == null) throw new NullPointerException();
                checkByteStringIsUtf8(value);
                this.toUserId_ = value;
                onChanged();
                return this;
            }


            public MessageResponseBuilder clearToUserId() {
                this.toUserId_ = MessageProto.MessageResponse.getDefaultInstance().getToUserId();
                onChanged();
                return this;
            }


            public long getCreated() {
                return this.created_;
            }


            public MessageResponseBuilder clearCreated() {
                this.created_ = 0L;
                onChanged();
                return this;
            }


            public long getMessageId() {
                return this.messageId_;
            }


            public MessageResponseBuilder clearMessageId() {
                this.messageId_ = 0L;
                onChanged();
                return this;
            }


            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return MessageProto.messageResponseAccessorTable.ensureFieldAccessorsInitialized(MessageProto.MessageResponse.class, MessageProto.MessageResponse.MessageResponseBuilder.class);
            }


            private MessageResponseBuilder() {
                maybeForceBuilderInitialization();
            }


            private MessageResponseBuilder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }


            private void maybeForceBuilderInitialization() {
            }


            public MessageResponseBuilder clear() {
                super.clear();
                this.result_ = 0;

                this.fromUserId_ = "";

                this.toUserId_ = "";

                this.created_ = 0L;

                this.messageId_ = 0L;
                return this;
            }


            public Descriptors.Descriptor getDescriptorForType() {
                return MessageProto.messageResponseDescriptor;
            }


            public MessageProto.MessageResponse getDefaultInstanceForType() {
                return MessageProto.MessageResponse.getDefaultInstance();
            }


            public MessageProto.MessageResponse build() {
                MessageProto.MessageResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw (AbstractMessage.Builder.newUninitializedMessageException(result));
                }
                return result;
            }


            public MessageProto.MessageResponse buildPartial() {
                MessageProto.MessageResponse result = new MessageProto.MessageResponse((GeneratedMessageV3.Builder) this);
                result.result_ = this.result_;
                result.fromUserId_ = this.fromUserId_;
                result.toUserId_ = this.toUserId_;
                result.created_ = this.created_;
                result.messageId_ = this.messageId_;
                onBuilt();
                return result;
            }


            public MessageResponseBuilder clone() {
                return (MessageResponseBuilder) super.clone();
            }


            public MessageResponseBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return (MessageResponseBuilder) super.setField(field, value);
            }


            public MessageResponseBuilder clearField(Descriptors.FieldDescriptor field) {
                return (MessageResponseBuilder) super.clearField(field);
            }


            public MessageResponseBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (MessageResponseBuilder) super.clearOneof(oneof);
            }


            public MessageResponseBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (MessageResponseBuilder) super.setRepeatedField(field, index, value);
            }


            public MessageResponseBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (MessageResponseBuilder) super.addRepeatedField(field, value);
            }


            public MessageResponseBuilder mergeFrom(Message other) {
                if (other instanceof MessageProto.MessageResponse) {
                    return mergeResponse((MessageProto.MessageResponse) other);
                }
                super.mergeFrom(other);
                return this;
            }


            public MessageResponseBuilder mergeResponse(MessageProto.MessageResponse other) {
                if (other == MessageProto.MessageResponse.getDefaultInstance()) return this;
                if (other.getResult() != 0) {
                    setResult(other.getResult());
                }
                if (!other.getFromUserId().isEmpty()) {
                    this.fromUserId_ = other.fromUserId_;
                    onChanged();
                }
                if (!other.getToUserId().isEmpty()) {
                    this.toUserId_ = other.toUserId_;
                    onChanged();
                }
                if (other.getCreated() != 0L) {
                    setCreated(other.getCreated());
                }
                if (other.getMessageId() != 0L) {
                    setMessageId(other.getMessageId());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }


            public final boolean isInitialized() {
                return true;
            }


            public MessageResponseBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                MessageProto.MessageResponse parsedMessage = null;
                try {
                    parsedMessage = (MessageProto.MessageResponse) MessageProto.MessageResponse.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (MessageProto.MessageResponse) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeResponse(parsedMessage);
                    }
                }
                return this;
            }


            public final MessageResponseBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return (MessageResponseBuilder) super.setUnknownFieldsProto3(unknownFields);
            }


            public final MessageResponseBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (MessageResponseBuilder) super.mergeUnknownFields(unknownFields);
            }
        }


        private static final MessageResponse DEFAULT_INSTANCE = new MessageResponse();


        public static MessageResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<MessageResponse> PARSER = new AbstractParser<MessageResponse>() {
            public MessageProto.MessageResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new MessageProto.MessageResponse(input, extensionRegistry);
            }
        };


        public static Parser<MessageResponse> parser() {
            return PARSER;
        }


        public Parser<MessageResponse> getParserForType() {
            return PARSER;
        }


        public MessageProto.MessageResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }
}
