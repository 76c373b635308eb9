/*
 * Converts web-service DTOs into the app's model and database-table objects, and turns server
 * error responses into ErrorDto objects. Single-object assemble overloads copy fields one by one,
 * while the list helpers loop over an input list, delegate to those overloads, and return an empty
 * list when the input is null. Indicators, objectives and team members get a color rank from the
 * shared static map Configuration.colorRankHash, so their results depend on what that map holds at
 * call time. Error handling follows two paths: an XML response is searched for the JSON text
 * inside its first string element and then parsed by Gson, and a JSON error object is reshaped so
 * its messages sit in an array. assembleGroups builds on the per-group conversion and prepends a
 * synthetic group that merges every group's indicators and objectives.
 */
package com.gi.cloud2do.ws;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.database.tables.IndicatorTeam;
import com.gi.cloud2do.database.tables.Notification;
import com.gi.cloud2do.database.tables.TeamMember;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.ColorRange;
import com.gi.cloud2do.model.CompanyDetails;
import com.gi.cloud2do.model.CompanySettings;
import com.gi.cloud2do.model.Configuration;
import com.gi.cloud2do.model.Department;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.Group;
import com.gi.cloud2do.model.GroupTemplate;
import com.gi.cloud2do.model.IndicatorDetails;
import com.gi.cloud2do.model.Indicators;
import com.gi.cloud2do.model.JobCompetency;
import com.gi.cloud2do.model.Logs;
import com.gi.cloud2do.model.LookUp;
import com.gi.cloud2do.model.NotificationCount;
import com.gi.cloud2do.model.Objective;
import com.gi.cloud2do.model.OrganizationGroup;
import com.gi.cloud2do.model.Period;
import com.gi.cloud2do.model.Position;
import com.gi.cloud2do.model.Prespective;
import com.gi.cloud2do.model.RelatedTeamMembers;
import com.gi.cloud2do.model.ScoreDetail;
import com.gi.cloud2do.model.TeamMembers;
import com.gi.cloud2do.model.Template;
import com.gi.cloud2do.model.YTDPeriod;
import com.gi.cloud2do.ws.dto.model.ColorRangeDto;
import com.gi.cloud2do.ws.dto.model.CompanyDetailsDto;
import com.gi.cloud2do.ws.dto.model.CompanySettingsDto;
import com.gi.cloud2do.ws.dto.model.ConfigurationsDto;
import com.gi.cloud2do.ws.dto.model.DepartmentDto;
import com.gi.cloud2do.ws.dto.model.ErrorDto;
import com.gi.cloud2do.ws.dto.model.FilterDataDto;
import com.gi.cloud2do.ws.dto.model.GroupDto;
import com.gi.cloud2do.ws.dto.model.GroupTemplateDto;
import com.gi.cloud2do.ws.dto.model.IndicatorDetailsDto;
import com.gi.cloud2do.ws.dto.model.IndicatorDto;
import com.gi.cloud2do.ws.dto.model.IndicatorsDto;
import com.gi.cloud2do.ws.dto.model.JobCompetencyDto;
import com.gi.cloud2do.ws.dto.model.LogDto;
import com.gi.cloud2do.ws.dto.model.LogsDto;
import com.gi.cloud2do.ws.dto.model.LookUpDto;
import com.gi.cloud2do.ws.dto.model.NotificationCountDto;
import com.gi.cloud2do.ws.dto.model.NotificationDto;
import com.gi.cloud2do.ws.dto.model.ObjectiveDto;
import com.gi.cloud2do.ws.dto.model.OrganizationGroupDto;
import com.gi.cloud2do.ws.dto.model.PeriodDto;
import com.gi.cloud2do.ws.dto.model.PositionDto;
import com.gi.cloud2do.ws.dto.model.PrespectiveDto;
import com.gi.cloud2do.ws.dto.model.RelatedTeamMembersDto;
import com.gi.cloud2do.ws.dto.model.ScoreDetailDto;
import com.gi.cloud2do.ws.dto.model.TeamIndicatorDto;
import com.gi.cloud2do.ws.dto.model.TeamMemberDto;
import com.gi.cloud2do.ws.dto.model.TeamMembersDto;
import com.gi.cloud2do.ws.dto.model.TemplateDto;
import com.gi.cloud2do.ws.dto.model.YTDPeriodDto;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Single-object converters use two null conventions: most return null for a null DTO, while the
 * GroupTemplate, IndicatorDetails, RelatedTeamMembers, Notification and NotificationCount
 * converters return a fresh, empty model object. The LogDto, IndicatorsDto, LogsDto and
 * TeamMembersDto converters dereference their argument directly, so they need a non-null DTO.
 */
public class DtoAssembler
{
    /**
     * Log tag used when reshaping an error payload runs into a JSONException.
     */
    private static final String TAG = DtoAssembler.class.getName();

    /**
     * Returns null for a null DTO. Otherwise all three list fields are set and none is null,
     * because each list helper turns a null input list into an empty list.
     */
    public static  FilterData assemble(FilterDataDto dto)
    {
        FilterData filterdata = null;

        if(dto!=null)
        {
            filterdata = new FilterData();
            filterdata.setColors(assembleColors(dto.getColors()));
            filterdata.setDepartments(assembleDepartments(dto.getDepartments()));
            filterdata.setGroups(assembleOrganisationGroups(dto.getGroups()));
        }


        return filterdata;
    }

    /**
     * A null input list gives an empty list. A null element gives a null entry, because
     * assemble(OrganizationGroupDto) returns null for null.
     */
    public static  List<OrganizationGroup> assembleOrganisationGroups(List<OrganizationGroupDto> groupsdto)
    {
        List<OrganizationGroup> groups = new ArrayList<OrganizationGroup>();
        if(groupsdto!=null)
        {
            for(OrganizationGroupDto dto : groupsdto)
                groups.add(DtoAssembler.assemble(dto));
        }

        return groups;
    }

    /**
     * Same rule as the organisation groups: a null list gives an empty list, and null elements
     * stay as null entries.
     */
    public static  List<Department> assembleDepartments(List<DepartmentDto> departmentsdto)
    {
        List<Department> departments = new ArrayList<Department>();
        if(departmentsdto!=null)
        {
            for(DepartmentDto dto : departmentsdto)
                departments.add(DtoAssembler.assemble(dto));
        }

        return departments;
    }

    /**
     * Expects the error JSON as text inside the first string element of an XML response, which
     * findElement extracts. When parsing fails, the raw response itself becomes the error text, so
     * the caller always gets an ErrorDto back. When parsing succeeds, Gson maps the extracted text
     * onto the ErrorDto fields.
     */
    public static  ErrorDto assembleErrorResult(String response)
    {
        String error = "";
        try {
            error = findElement(response);
        }
        catch (Exception e)
        {
            // Catches any exception from findElement, including XML and IO errors when the
            // response is not XML. The exception is logged and is not passed on to the caller.
            Log.d("assembleErrorResult", "error payload : "+response);
            e.printStackTrace();
            ErrorDto errorDto = new ErrorDto();
            errorDto.setError(response);
            return errorDto;
        }

        // findElement passes through whatever the parser's getText returns, and that value can be
        // null. In that case the method returns a fresh ErrorDto.
        if(error==null)
            return new ErrorDto();

        Log.d("assembleErrorResult", "error payload : "+error);
        ErrorDto errorDto = (new Gson()).fromJson(error,ErrorDto.class);
        return errorDto;
    }

    /**
     * Serializes the object and lets Gson map it, so only top-level keys that match ErrorDto field
     * names are filled. A null response gives a fresh ErrorDto.
     */
    public static  ErrorDto assembleErrorResult(JSONObject response) {
        if (response == null)
            return new ErrorDto();

        Log.d("assembleErrorResult", "error payload : " + response);
        ErrorDto errorDto = (new Gson()).fromJson(response.toString(), ErrorDto.class);
        return errorDto;
    }

    /**
     * String payloads are returned unchanged. Only the JSONObject overload reshapes its input.
     */
    public static String checkErrorPayloadValidation( String payload) {

        return payload;
    }

    /**
     * Normalizes an error payload so its messages are held in an array under "messages". A null
     * payload gives the initial empty string. Example: {"Error":{"Message":"Bad id"}} returns the
     * text of the inner Error object, which now holds both Message and the one-element array built
     * from "Bad id".
     */
    public static  String checkErrorPayloadValidation( JSONObject payload) {
        String correctPayload = "";
        JSONArray messages = new JSONArray();

        if(payload != null)
        {
            try {
                // getJSONObject throws a JSONException when "Error" is missing or is not an
                // object, and get throws when "Message" is missing. Both cases go to the catch
                // block.
                JSONObject error = payload.getJSONObject("Error");
                Object message = error.get("Message");

                // a single message is wrapped into a "messages" array
                if (!(message instanceof JSONArray)) {
                    messages.put(message);

                    // Removing the key first means accumulate starts from an absent key. An
                    // existing messages entry is therefore replaced, not extended.
                    error.remove("messages");
                    error.accumulate("messages", messages);

                    // Only the inner Error object is returned, not the outer payload. When Message
                    // is already a JSONArray this branch is skipped, nothing is assigned, and the
                    // method returns the initial empty string.
                    correctPayload = error.toString();
                }
            } catch (JSONException e) {

                Log.e(TAG, e.getMessage() + "");

                // Any payload without an Error object that holds a Message ends up here. The whole
                // payload becomes the only element of a new messages array. Example: {"code":5}
                // yields {"messages":[{"code":5}]}.
                JSONObject erroPayload = new JSONObject();

                messages.put(payload);

                try {
                    // put only fails on an invalid key or value. The failure is just logged, and
                    // the method still returns this object's text.
                    erroPayload.put("messages", messages);

                } catch (JSONException e1) {
                    Log.e(TAG, e1.getMessage() + "");
                }

                correctPayload = erroPayload.toString();
            }
        }

        return correctPayload;
    }

    /**
     * Pull-parses the response as namespace-aware XML, so getName returns the local tag name.
     * Returns the text of the event right after the first start tag named string and stops at that
     * first match. A null response, or XML without such a tag, gives the empty string. Parser and
     * IO failures propagate to the caller.
     */
    public static  String findElement(String response) throws XmlPullParserException, IOException {
        String string ="";
        if(response!=null)
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput( new StringReader ( response ) );
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if(eventType == XmlPullParser.START_TAG) {
                    if(xpp.getName().equals("string"))
                    {
                        // Moves from the start tag to the next event, which is expected to be the
                        // element's text content.
                        xpp.next();
                        return xpp.getText();
                    }
                }
                eventType = xpp.next();
            }
        }

        return  string;
    }

    /**
     * Group ID and category name come from the enclosing group DTO, not the template. The same
     * group DTO is passed down to nested templates, so every level of the template tree carries
     * its group's ID and name. With a null groupDto those two fields stay unset. Returns null for
     * a null template.
     */
    public static  Template assemble(TemplateDto dto, GroupTemplateDto groupDto)
    {
        Template template = null;
        if(dto != null)
        {
            template = new Template();

            if(groupDto!=null)
            {
                template.setGroupID(groupDto.getGroupID());
                template.setCategoryName(groupDto.getGroupName());
            }
            template.setImplementationGuide(dto.getImplementationGuide());
            template.setCounter(dto.isCounter());
            template.setDescription(dto.getDescription());
            template.setBudget(dto.getBudget());
            template.setBudgetUtilization(dto.getBudgetUtilization());
            template.setBudgeted(dto.isBudgeted());
            template.setComplex(dto.isComplex());
            template.setCompositeEquation(dto.getCompositeEquation());
            template.setPrespectiveID(dto.getPrespectiveID());
            template.setNumericTarget(dto.isNumericTarget());
            template.setTemplateID(dto.getTemplateID());
            template.setTarget(dto.getTarget());
            template.setTemplateUsed(dto.isTemplateUsed());
            template.setTemplateName(dto.getTemplateName());


            // Recursion happens through assembleKPITemplates. A null nested list gives an empty
            // list of child templates.
            template.setTemplates(assembleKPITemplates(dto.getTemplates(), groupDto));


            template.setStartDate(dto.getStartdate());
            template.setEndDate(dto.getEnddate());
            template.setActualcompositeequation(dto.getActualcompositeequation());
        }


        return template;
    }

    /**
     * Each lookup list goes through assembleLookupsTypes, and the role and team color ranges go
     * through assembleColorRanges. For a non-null DTO, every list field is therefore non-null.
     * Note that role ranks feed setRanks and titles feed setPositions.
     */
    public static  Configuration assemble(ConfigurationsDto dto)
    {
        Configuration config = null;
        if(dto != null)
        {
            config = new Configuration();
            config.setPrespectives(assembleLookupsTypes(dto.getPrespectives()));
            config.setRoleColorRanges(assembleColorRanges(dto.getRoleColorRanges()));
            config.setTeamColorRanges(assembleColorRanges(dto.getTeamColorRanges()));
            config.setRanks(assembleLookupsTypes(dto.getRoleRanks()));
            config.setTypes(assembleLookupsTypes(dto.getMemberTypes()));
            config.setFrequencies(assembleLookupsTypes(dto.getFrequencies()));
            config.setPositions(assembleLookupsTypes(dto.getTitles()));
            config.setPpiTypes(assembleLookupsTypes(dto.getPpiTypes()));
            config.setLevels(assembleLookupsTypes(dto.getLevels()));
            config.setIndicatorTypes(assembleLookupsTypes(dto.getIndicatorType()));
            config.setAccountTypes(assembleLookupsTypes(dto.getAccountTypes()));
            config.setIndicatorTragetTypes(assembleLookupsTypes(dto.getIndicatorTragetTypes()));
            config.setColorRanks(assembleLookupsTypes(dto.getColorRanks()));
            config.setNotificationActions(assembleLookupsTypes(dto.getNotificationActions()));
        }


        return config;
    }

    /**
     * A null list gives an empty list. Every element becomes a non-null GroupTemplate, because
     * that converter never returns null.
     */
    public static  List<GroupTemplate> assembleKPITemplateGroups(List<GroupTemplateDto> groupTemplateDtos)
    {
        List<GroupTemplate> groupTemplates = new ArrayList<GroupTemplate>();
        if(groupTemplateDtos!=null)
        {
            for(GroupTemplateDto dto : groupTemplateDtos)
                groupTemplates.add(DtoAssembler.assemble(dto));
        }

        return groupTemplates;
    }

    /**
     * Pairs each template with the same group DTO. This pairing is what carries the group context
     * down the template tree.
     */
    private static  List<Template> assembleKPITemplates(List<TemplateDto> templateDtos, GroupTemplateDto dto )
    {
        List<Template> templates = new ArrayList<Template>();
        if(templateDtos!=null)
        {
            for(TemplateDto templateDto : templateDtos)
                templates.add(DtoAssembler.assemble(templateDto,dto));
        }

        return templates;
    }

    /**
     * Always returns an object: a null DTO gives an empty GroupTemplate. The group DTO itself is
     * passed as the context for its own templates.
     */
    public static  GroupTemplate assemble(GroupTemplateDto dto)
    {
        GroupTemplate groupTemplate = new GroupTemplate();
        if(dto!=null)
        {

            groupTemplate.setGroupID(dto.getGroupID());
            groupTemplate.setGroupName(dto.getGroupName());
            groupTemplate.setTemplates(DtoAssembler.assembleKPITemplates(dto.getTemplates(), dto));
        }


        return groupTemplate;
    }


    /**
     * Copies the details-level splitting weight onto the parent DTO before converting it, so the
     * parent Indicator carries that weight. This changes the incoming DTO. Both parent and
     * children read color ranks from Configuration.colorRankHash.
     */
    public static  IndicatorDetails assemble(IndicatorDetailsDto dto)
    {
        IndicatorDetails kpiDetails = new IndicatorDetails();
        if(dto!=null)
        {
            // This guard stops a missing parent from throwing. assemble then returns null for the
            // parent, while the children are still converted.
            if(dto.getParent() != null) {
                dto.getParent().setSplittingWeight(dto.getSplittingWeight());
            }

            kpiDetails.setParent(DtoAssembler.assemble(dto.getParent(), Configuration.colorRankHash));
            kpiDetails.setChilds(DtoAssembler.assembleIndicators(dto.getChilds()));
        }


        return kpiDetails;
    }

    /**
     * Always returns an object. The manager is converted like any team member, and its color rank
     * comes from the shared rank map. The DTO's childs become the team members.
     */
    public static  RelatedTeamMembers assemble(RelatedTeamMembersDto dto)
    {
        RelatedTeamMembers relateTeamMember = new RelatedTeamMembers();
        if(dto!=null)
        {
           relateTeamMember.setManager(DtoAssembler.assemble(dto.getManager(), Configuration.colorRankHash));
           relateTeamMember.setTeamMembers(DtoAssembler.assembleTeamMembersList(dto.getChilds()));
        }


        return relateTeamMember;
    }

    /**
     * A null list gives an empty list. A null element gives an empty Notification rather than
     * null.
     */
    public static  List<Notification> assembleNotificationDto(List<NotificationDto> notificationdto)
    {
        List<Notification> notifications = new ArrayList<Notification>();
        if(notificationdto!=null)
        {
            for(NotificationDto dto : notificationdto)
                notifications.add(DtoAssembler.assemble(dto));
        }

        return notifications;
    }

    /**
     * Each entry becomes a LookUp built from name and id. Elements must be non-null, because their
     * getters are called directly.
     */
    public static  List<LookUp> assembleLookupsTypes(List<LookUpDto> lookUpdto)
    {
        List<LookUp> lookUpdtos = new ArrayList<LookUp>();
        if(lookUpdto!=null)
        {
            for(LookUpDto dto : lookUpdto)
            lookUpdtos.add(new LookUp(dto.getName(), dto.getId()));
        }

        return lookUpdtos;
    }

    /**
     * Same shape as the lookups: each non-null PositionDto becomes a Position built from name and
     * id.
     */
    public static  List<Position> assemblePositions(List<PositionDto> positionsdto)
    {
        List<Position> positions = new ArrayList<Position>();
        if(positionsdto!=null)
        {
            for(PositionDto dto : positionsdto)
                positions.add(new Position(dto.getName(), dto.getId()));
        }

        return positions;
    }

    /**
     * Returns an empty Notification for a null DTO. Otherwise it copies IDs, flags, date, owner,
     * action and updated value as they are.
     */
    public static  Notification assemble(NotificationDto dto)
    {
        Notification notification = new Notification();
        if(dto!= null)
        {
            notification.setDetails(dto.getDetails());
            notification.setNotificationId(dto.getNotificationId());
            notification.setNotifyOnActionID(dto.getNotifyOnActionID());
            notification.setNotifyTeamID(dto.getNotifyTeamID());
            notification.setActionMadeByTeamID(dto.getActionMadeByTeamID());
            notification.setDetails(dto.getDetails());
            notification.setRelatedKPIID(dto.getRelatedKPIID());
            notification.setRelatedTeamID(dto.getRelatedTeamID());
            notification.setAlert(dto.getAlert());
            notification.setSeen(dto.getSeen());
            notification.setDate(dto.getDate());
            notification.setOwnerName(dto.getOwnerName());
            notification.setAction(dto.getAction());
            notification.setUpdatedValue(dto.getUpdatedValue());
        }
        return notification;
    }

    /**
     * Returns an object with default counts for a null DTO.
     */
    public static  NotificationCount assemble(NotificationCountDto countdto)
    {
        NotificationCount notification = new NotificationCount();
        if(countdto!= null)
        {
            notification.setNotificationsCount(countdto.getNotificationsCount());
            notification.setAlertCount(countdto.getAlertCount());
        }
        return notification;
    }




    /**
     * Null entries in the input become null entries in the result, because assemble(ColorRangeDto)
     * returns null for null.
     */
    public static  List<ColorRange> assembleColorRanges(List<ColorRangeDto> colorsdto)
    {
        List<ColorRange> colors = new ArrayList<ColorRange>();

        if(colorsdto!=null)
            for(ColorRangeDto dto : colorsdto)
                colors.add(DtoAssembler.assemble(dto));

        return colors;
    }

    /**
     * The ColorRange constructor takes hex, ID, start and end in that order. A null DTO gives
     * null.
     */
    public static  ColorRange assemble(ColorRangeDto dto)
    {
        return dto!=null ? new ColorRange(dto.getColorHex(),dto.getColorID(), dto.getStart(), dto.getEnd()):null;
    }

    /**
     * A null list gives an empty list. Null elements stay as null entries.
     */
    public static  List<CompanyDetails> assembleCompanyDetails(List<CompanyDetailsDto> details)
    {
        List<CompanyDetails> companyDetails = new ArrayList<CompanyDetails>();

        if(details!=null)
        {
            for(CompanyDetailsDto dto : details)
                companyDetails.add(DtoAssembler.assemble(dto));
        }

        return  companyDetails;
    }

    /**
     * Returns null for a null DTO. Only the week start, fiscal-year start, name, logo, mission and
     * vision are copied.
     */
    public static  CompanySettings assemble(CompanySettingsDto details)
    {
        CompanySettings companyDetails = null;

        if(details!=null)
        {
            companyDetails = new CompanySettings();
            companyDetails.setWeekStartDay(details.getWeekStartDay());
            companyDetails.setCompanyName(details.getCompanyName());
            companyDetails.setFiscalYearStartDay(details.getFiscalYearStartDay());
            companyDetails.setCompanyLogo(details.getCompanyLogo());
            companyDetails.setMission(details.getMission());
            companyDetails.setVision(details.getVision());
        }

        return  companyDetails;
    }

    /**
     * Returns null for a null DTO. Session-related values such as the access token, user ID,
     * member ID and privilege ID are copied along with the company data.
     */
    public static  CompanyDetails assemble(CompanyDetailsDto details)
    {
        CompanyDetails companyDetails = null;

        if(details!=null)
        {
            companyDetails = new CompanyDetails();

            companyDetails.setActive(details.isActive());
            companyDetails.setAllowEditKpi(details.isAllowEditKpi());
            companyDetails.setTotalUsersCount(details.getTotalUsersCount());
            companyDetails.setCreatedUsersCount(details.getCreatedUsersCount());
            companyDetails.setName(details.getName());
            companyDetails.setAccessToken(details.getAccessToken());
            companyDetails.setCompanyID(details.getCompanyID());
            companyDetails.setCompanyName(details.getCompanyName());
            companyDetails.setUserID(details.getUserID());
            companyDetails.setMemberID(details.getMemberID());
            companyDetails.setCompanyLogo(details.getCompanyLogo());
            companyDetails.setTitleName(details.getTitleName());
            companyDetails.setImageUrl(details.getImageUrl());

            companyDetails.setWeekStartDay(details.getWeekStartDay());
            companyDetails.setFiscalYearend(details.getFiscalYearend());
            companyDetails.setFiscalYearStart(details.getFiscalYearStart());
            companyDetails.setAccountType(details.getAccountType());
            companyDetails.setUserPrivilegeID(details.getUserPrivilegeID());

        }

        return  companyDetails;
    }

    /**
     * Returns null for a null DTO. Nested competencies are converted recursively through
     * assembleJobCompetenciesList, so a competency tree of any depth is copied.
     */
    public static  JobCompetency assemble(JobCompetencyDto details)
    {
        JobCompetency comp = null;

        if(details!=null)
        {
            comp = new JobCompetency();

            comp.setNotApplicable(details.getNotApplicable());
            comp.setMeetsExpectations(details.getMeetsExpectations());
            comp.setExceedsExpectations(details.getExceedsExpectations());
            comp.setExceptional(details.getExceptional());
            comp.setPoor(details.getPoor());
            comp.setName(details.getName());
            comp.setAprisalName(details.getAprisalName());
            comp.setBelowExpectations(details.getBelowExpectations());
            comp.setUrl(details.getUrl());
            comp.setFromDate(details.getFromDate());
            comp.setToDate(details.getToDate());
            comp.setId(details.getId());
            comp.setCompetencies(assembleJobCompetenciesList(details.getCompetencies()));
            comp.setCompetencyGroupID(details.getCompetencyGroupID());
            comp.setCompetencyName(details.getCompetencyName());
            comp.setPositionID(details.getPositionID());
            comp.setPositionName(details.getPositionName());
            comp.setCompetencyGroupName(details.getCompetencyGroupName());
            comp.setCompetencyID(details.getCompetencyID());
        }

        return  comp;
    }

    /**
     * colorRank must be non-null, because it is queried directly. Reporting members and the
     * members affecting performance are converted recursively with the shared
     * Configuration.colorRankHash, not with the map passed in here. Returns null for a null DTO.
     */
    public static  TeamMember assemble(TeamMemberDto dto, HashMap<String,Integer> colorRank)
    {
        TeamMember team = null;

        if(dto!=null)
        {
            team = new TeamMember();

            team.setAccountType(dto.getAccountType());
            team.setUserPrivilegeID(dto.getUserPrivilegeID());
            team.setAllowEditKpi(dto.isAllowEditKpi());
            team.setKpisCount(dto.getKpisCount());
            team.setActive(dto.isActive());
            // The score color is normalized by removeExtraColor and looked up in the rank map.
            // Example: if the map holds that cleaned color with rank 3, colorRank becomes 3. A
            // color missing from the map falls back to 100.
            team.setColorRank(colorRank.get(C2doUtilities.removeExtraColor(dto.getScoreColor())) !=null?colorRank.get(C2doUtilities.removeExtraColor(dto.getScoreColor())):100);
            team.setDepartmentID(dto.getDepartmentID());
            team.setTitleName(dto.getTitleName());
            team.setReportingToImageUrl(dto.getReportingToImageUrl());
            team.setTitleID(dto.getTitleID());
            team.setPositionID(dto.getPositionID());
            team.setPositionName(dto.getPositionName());
            team.setReportingToName(dto.getReportingToName());
            team.setReportingToID(dto.getReportingToID());
            team.setTitle(dto.getTitle());
            team.setTeamID(dto.getMemberID());
            team.setCompanyName(dto.getCompanyName());
            team.setName(dto.getName());
            team.setTeamID(dto.getMemberID());
            team.setCardTitle(dto.getCardTitle());
            // The cast is valid because assembleTeamMembersList always builds an ArrayList.
            team.setChilds((ArrayList<TeamMember>) assembleTeamMembersList(dto.getTeamMembers()));
            team.setAffectingTeamMembers(assembleTeamMembersList(dto.getAffectingTeamMembersPerformance()));
            team.setImage(dto.getImageUrl());
            team.setEmail(dto.getEmail());
            team.setCompanyID(dto.getCompanyID());
            team.setFavorite(dto.isFavorite());
            team.setScoreColor(dto.getScoreColor());
            team.setScore(dto.getMemberScore());
            team.setDirectReportNumber(dto.getDirectReportNumber());
            team.setTotalReportNumber(dto.getTotalReportNumber());
        }

        return  team;
    }

    /**
     * A null list gives an empty list. A null element gives a null entry.
     */
    public static  List<JobCompetency> assembleJobCompetenciesList(List<JobCompetencyDto> details)
    {
        List<JobCompetency> comps = new ArrayList<JobCompetency>();
        if(details!=null)
        {
            for(JobCompetencyDto dto : details)
                comps.add(DtoAssembler.assemble(dto));
        }

        return  comps;
    }

    /**
     * Always uses the shared static rank map for every member. A null list gives an empty list.
     */
    public static  List<TeamMember> assembleTeamMembersList(List<TeamMemberDto> details)
    {
        List<TeamMember> teams = new ArrayList<TeamMember>();
        if(details!=null)
        {
            for(TeamMemberDto dto : details)
                teams.add(DtoAssembler.assemble(dto, Configuration.colorRankHash));
        }

        return  teams;
    }

    /**
     * Expects a non-null list, because the loop iterates over it directly. A null element gives a
     * null IndicatorTeam entry.
     */
    private static  List<IndicatorTeam> assembleTeamIndicators(List<TeamIndicatorDto> details)
    {
        List<IndicatorTeam> indicatorTeams = new ArrayList<IndicatorTeam>();

        for(TeamIndicatorDto dto : details)
            indicatorTeams.add(DtoAssembler.assemble(dto));

        return  indicatorTeams;
    }

    /**
     * Expects a non-null list, because the loop iterates over it directly. The indicator converter
     * checks for null before calling this.
     */
    private static  List<Period> assembleIndicatorPeriods(List<PeriodDto> details){

        List<Period> periods = new ArrayList<Period>();

        for(PeriodDto dto : details)
            periods.add(DtoAssembler.assemble(dto));

        return  periods;
    }

    /**
     * Expects a non-null list. Null elements become null YTDPeriod entries.
     */
    public static  List<YTDPeriod> assembleIndicatorYTDPeriods(List<YTDPeriodDto> details){

        List<YTDPeriod> periods = new ArrayList<YTDPeriod>();

        for(YTDPeriodDto dto : details)
            periods.add(DtoAssembler.assemble(dto));

        return  periods;
    }


    /**
     * Expects a non-null list. Null elements become null ScoreDetail entries.
     */
    public static  List<ScoreDetail> assembleIndicatorScoreDetails(List<ScoreDetailDto> details){

        List<ScoreDetail> scoreDetails = new ArrayList<ScoreDetail>();

        for(ScoreDetailDto dto : details)
            scoreDetails.add(DtoAssembler.assemble(dto));

        return  scoreDetails;
    }

    /**
     * Returns null for a null DTO. Otherwise it copies value, budget, comment and the author and
     * update details.
     */
    public static  ScoreDetail assemble(ScoreDetailDto dto){
        ScoreDetail scoreDetail = null;
        if(dto!=null)
        {
            scoreDetail = new ScoreDetail();
            scoreDetail.setDate(dto.getDate());
            scoreDetail.setBudget(dto.getBudget());
            scoreDetail.setComment(dto.getComment());
            scoreDetail.setValue(dto.getValue());
            scoreDetail.setId(dto.getId());
            scoreDetail.setAddedByName(dto.getAddedByName());
            scoreDetail.setDateUpdated(dto.getDateUpdated());
        }

        return  scoreDetail;
    }


    /**
     * Returns null for a null DTO.
     */
    public static  YTDPeriod assemble(YTDPeriodDto dto){

        YTDPeriod ytdPeriod = null;
        if(dto!=null)
        {
            ytdPeriod=new YTDPeriod();
            ytdPeriod.setScore(dto.getScore());
            ytdPeriod.setPeriodTarget(dto.getPeriodTarget());
            ytdPeriod.setPeriodTargetValue(dto.getPeriodTargetValue());
            ytdPeriod.setMonth(dto.getMonth());
            ytdPeriod.setPeriodStarDate(dto.getPeriodStarDate());
        }

        return  ytdPeriod;
    }

    /**
     * Returns null for a null DTO. The period's own color ranges are converted with null entries
     * kept, and a null range list gives an empty list.
     */
    public static  Period assemble(PeriodDto dto) {
        Period period = null;
        if(dto!=null)
        {
            period = new Period();
            period.setTotalValue(dto.getTotalValue());
            period.setPeriodTarget(dto.getPeriodTarget());
            period.setScorePercentage(dto.getScorePercentage());
            period.setPeriodend(dto.getPeriodend());
            period.setPeriodStart(dto.getPeriodStart());
            period.setPeriodID(dto.getPeriodID());
            period.setPeriodName(dto.getPeriodName());
            period.setPeriodBudget(dto.getPeriodBudget());
            period.setCurrentColorRanges(DtoAssembler.assembleColorRanges(dto.getCurrentColorRanges()));
            period.setCounterIncreasing(dto.isCounterIncreasing());
        }

        return  period;
    }

    /**
     * Returns null for a null DTO. The wrapped indicator is converted with the shared rank map.
     */
    public static  IndicatorTeam assemble(TeamIndicatorDto dto)
    {
        IndicatorTeam indicatorTeam = null;

        if(dto!=null)
        {
            indicatorTeam = new IndicatorTeam();
            indicatorTeam.setIndicator(DtoAssembler.assemble(dto.getIndicator(), Configuration.colorRankHash));
            indicatorTeam.setRelativeWeight(dto.getRelativeWeight());
            indicatorTeam.setComment(dto.getComment());
            indicatorTeam.setScore(dto.getScore());
        }

        return  indicatorTeam;
    }

    /**
     * Returns null for a null DTO. colorRank must be non-null. The indicators list is never null,
     * because assembleIndicators returns an empty list for a null input.
     */
    public static  Objective  assemble(ObjectiveDto dto, HashMap<String,Integer> colorRank)
    {
        Objective objective = null;

        if(dto!=null)
        {
            objective = new Objective();
            objective.setDepartmentShare(dto.getDepartmentShare());
            objective.setMyShare(dto.getMyShare());
            // Uses the same rank rule as team members: the cleaned score color is looked up in the
            // map, with 100 as the fallback.
            objective.setColorRank(colorRank.get(C2doUtilities.removeExtraColor(dto.getScoreColor())) !=null?colorRank.get(C2doUtilities.removeExtraColor(dto.getScoreColor())):100);
            objective.setIndicators(assembleIndicators(dto.getIndicators()));
            objective.setName(dto.getName());
            objective.setDescription(dto.getDescription());
            objective.setPrespectiveID(dto.getPrespectiveID());
            objective.setScore(dto.getScore());
            objective.setScoreColor(dto.getScoreColor());
        }

        return  objective;
    }


    /**
     * Returns null for a null DTO. Only name and description are copied.
     */
    public static  Prespective  assemble(PrespectiveDto dto)
    {
        Prespective prespective = null;
        if(dto!=null)
        {
            prespective = new Prespective();
            prespective.setName(dto.getName());
            prespective.setDescription(dto.getDescription());
        }

        return  prespective;
    }

    /**
     * Returns null for a null DTO. Objectives and indicators are never null for a non-null DTO,
     * while team member, perspective, department and organisation group can each be null.
     */
    public static  Group  assemble(GroupDto dto)
    {
        Group group = null;
        if(dto!=null)
        {
            group= new Group();
            group.setTeamMember(DtoAssembler.assemble(dto.getTeamMember(), Configuration.colorRankHash));
            group.setPrespective(DtoAssembler.assemble(dto.getPrespective()));
            group.setObjectives(DtoAssembler.assembleObjectives(dto.getObjectives()));
            group.setIndicators(DtoAssembler.assembleIndicators(dto.getIndicators()));
            // The DTO's declared types select the DepartmentDto and OrganizationGroupDto
            // overloads.
            group.setDepartment(assemble(dto.getDepartment()));
            group.setOrganisOrganizationGroup(assemble(dto.getOrganisOrganizationGroup()));
        }

        return  group;
    }


    /**
     * Converts one indicator tree: child indicators are converted recursively, and color ranges,
     * YTD periods and periods are also stored as Gson JSON strings. colorRank must be non-null.
     * Returns null for a null DTO.
     */
    public static  Indicator  assemble(IndicatorDto dto, HashMap<String,Integer> colorRank)
    {
        Indicator indicatorDetails = null;
        if(dto!=null)
        {

            indicatorDetails = new Indicator();
            indicatorDetails.setSplitted(dto.isSplitted());
            indicatorDetails.setInMyTeam(dto.getInMyTeam());
            indicatorDetails.setAllowKPIUpdate(dto.isAllowKPIUpdte());
            indicatorDetails.setHiddenKPI(dto.isHiddenKPI());
            indicatorDetails.setParentSplittedID(dto.getParentSplittedID());
            // The cast is valid because assembleIndicators always builds an ArrayList. A null
            // child list gives an empty list.
            indicatorDetails.setChilds((ArrayList<Indicator>) assembleIndicators(dto.getIndicators()));
            indicatorDetails.setTotalTarget(dto.getTotalTarget());
            indicatorDetails.setObjectiveRelativeWeight(dto.getObjectiveRelativeWeight());
            indicatorDetails.setTotalAchieved(dto.getTotalAchieved());
            indicatorDetails.setTotalBudget(dto.getTotalBudget());
            indicatorDetails.setYtdTarget(dto.getYtdTarget());
            indicatorDetails.setYtdAchieved(dto.getYtdAchieved());
            // The rank comes from the KPI score color, not from the scoreColor field set further
            // down. An unknown color gives 100.
            indicatorDetails.setColorRank(colorRank.get(C2doUtilities.removeExtraColor(dto.getkPIScoreColor())) !=null?colorRank.get(C2doUtilities.removeExtraColor(dto.getkPIScoreColor())):100);
            indicatorDetails.setCompositeEquation(dto.getCompositeEquation());
            indicatorDetails.setExpiered(dto.isExpiered());
            indicatorDetails.setWeight(dto.getWeight());
            indicatorDetails.setSplittingWeight(dto.getSplittingWeight());
            indicatorDetails.setActualCompositeEquation(dto.getActualCompositeEquation());
            indicatorDetails.setNumericTarget(dto.getNumericTarget());
            indicatorDetails.setUnit(dto.getUnit());
            indicatorDetails.setYtdBudget(dto.getYtdBudget());
            indicatorDetails.setkPIScoreColor(dto.getkPIScoreColor());
            indicatorDetails.setLastPeriodName(dto.getLastPeriodName());
            indicatorDetails.setKpiScore(dto.getKpiScore());
            indicatorDetails.setLastPeriodScoreValue(dto.getLastPeriodValue());
            indicatorDetails.setFavorite(dto.isFavorite());
            indicatorDetails.setGroupName(dto.getGroupName());
            indicatorDetails.setCounter(dto.getCounter());
            indicatorDetails.setLastScoreComment(dto.getLastScoreComment());
            indicatorDetails.setPeriodDate(dto.getPeriodDate());

            indicatorDetails.setPeriodValue(dto.getPeriodValue());
            indicatorDetails.setPeriodDate(dto.getPeriodDate());
            indicatorDetails.setMonitoringByName(dto.getMonitoringByName());
            indicatorDetails.setMonitoringByID(dto.getMonitoringByID());
            indicatorDetails.setMinEntryDate(dto.getMinEntryDate());
            indicatorDetails.setMaxEntryDate(dto.getMaxEntryDate());

            // Null range entries are kept as null entries before serialization. Without ranges,
            // the string field keeps its prior value.
            if(dto.getCurrentColorRanges()!=null)
            {
                List<ColorRange> colorRanges = DtoAssembler.assembleColors(dto.getCurrentColorRanges());
                indicatorDetails.setColorRangesString((new Gson()).toJson(colorRanges));
            }


            // The YTD string is only set when at least one period exists. An empty list leaves the
            // field untouched instead of storing an empty JSON array.
            if(dto.getYtd()!=null)
            {
                List<YTDPeriod> ytd = DtoAssembler.assembleIndicatorYTDPeriods(dto.getYtd());
                if(ytd.size()>0)
                    indicatorDetails.setYtdString((new Gson()).toJson(ytd));
            }

            // Periods are kept both as a JSON string and as objects, so later readers can use
            // either form.
            if(dto.getPeriods()!=null)
            {
                List<Period> periods = DtoAssembler.assembleIndicatorPeriods(dto.getPeriods());
                indicatorDetails.setPeriodsString((new Gson()).toJson(periods));
                indicatorDetails.setPeriods(periods);
            }

            indicatorDetails.setMonitoringByPosition(dto.getMonitoringByPosition());
            indicatorDetails.setMonitoringMemberImageUrl(dto.getMonitoringMemberImageUrl());
            indicatorDetails.setUpdateStatus(dto.getUpdateStatus());
            indicatorDetails.setComplex(dto.getComplex());
            indicatorDetails.setIndicatorID(dto.getIndicatorID());
            indicatorDetails.setName(dto.getName());


            // Type, IndicatorID, Budgeted and Targeted are only applied when non-null, so a
            // missing value leaves the Indicator's existing value in place.
            if(dto.getType()!=null)
                indicatorDetails.setType(dto.getType());

            indicatorDetails.setTypeID(dto.getTypeID());
            indicatorDetails.setScoreColor(dto.getScoreColor());
            indicatorDetails.setDescription(dto.getDescription());
            indicatorDetails.setBudget(dto.getBudget());
            indicatorDetails.setBudgetUtilization(dto.getBudgetUtilization());
            indicatorDetails.setEndDate(dto.getEndDate());
            indicatorDetails.setStartDate(dto.getStartDate());

            if(dto.getIndicatorID()!=null)
                indicatorDetails.setIndicatorID(dto.getIndicatorID());

            if(dto.getBudgeted()!=null)
                indicatorDetails.setBudgeted(dto.getBudgeted());

            if(dto.getTargeted()!=null)
                indicatorDetails.setTargeted(dto.getTargeted());

            indicatorDetails.setTarget(dto.getTarget());
            indicatorDetails.setMeasurePeriodFrom(dto.getMeasurePeriodFrom());
            indicatorDetails.setMeasurePeriodTo(dto.getMeasurePeriodTo());
            indicatorDetails.setAccountable(dto.getAccountable());
            indicatorDetails.setLastScoreMember(dto.getLastScoreMember());
            indicatorDetails.setLastScoreUpdated(dto.getLastScoreUpdated());
            indicatorDetails.setLastScoreValue(dto.getLastScoreValue());
            indicatorDetails.setYtdPercentage(dto.getYtdPercentage());
            indicatorDetails.setYtdValue(dto.getYtdValue());
            // The budget percentage is taken from the DTO's YTD budget percentage.
            indicatorDetails.setBudgetPercentage(dto.getYtdBudgetPercentage());
            indicatorDetails.setUpdateFrequencyID(dto.getUpdateFrequencyID());
        }

        return  indicatorDetails;
    }

    /**
     * Every element is converted with the shared static rank map. A null list gives an empty list.
     */
    public static  List<Indicator> assembleIndicators(List<IndicatorDto> dtos)
    {
        List<com.gi.cloud2do.database.tables.Indicator> indicators = new ArrayList<com.gi.cloud2do.database.tables.Indicator>();

        if(dtos!=null)
        {
            for(IndicatorDto dto : dtos)
                indicators.add(DtoAssembler.assemble(dto, Configuration.colorRankHash));
        }

        return  indicators;
    }

    /**
     * Same conversion as assembleColorRanges: a null list gives an empty list, and null entries
     * are kept.
     */
    public static  List<ColorRange> assembleColors(List<ColorRangeDto> dtos)
    {
        List<ColorRange> colors = new ArrayList<ColorRange>();

        if(dtos!=null)
        {
            for(ColorRangeDto dto : dtos)
                colors.add(DtoAssembler.assemble(dto));
        }

        return  colors;
    }

    /**
     * Uses the shared static rank map. A null list gives an empty list.
     */
    public static  List<Objective> assembleObjectives(List<ObjectiveDto> dtos)
    {
        List<Objective> objectives = new ArrayList<Objective>();

        if(dtos!=null)
        {
            for(ObjectiveDto dto : dtos)
                objectives.add(DtoAssembler.assemble(dto, Configuration.colorRankHash));
        }

        return  objectives;
    }

    /**
     * Converts each group and, when the input is non-empty, puts a synthetic all-groups entry at
     * index 0. That entry gets each distinct group-level indicator once and one merged objective
     * per objective name. Example: two groups each with objective "A", holding indicators 1,2 and
     * 2,3, produce an all-groups objective "A" holding 1,2,3. Every group's indicators are then
     * sorted with expired ones last. Without withAllGroup, the synthetic entry is dropped again.
     */
    public static  List<com.gi.cloud2do.model.Group> assembleGroups(List<GroupDto> dtos, boolean withAllGroup)
    {
        List<com.gi.cloud2do.model.Group> groups = new ArrayList<com.gi.cloud2do.model.Group>();

        // the first group collects the distinct indicators and objectives of all groups
        Group allGroup = new Group();
        allGroup.setAllGroup(true);
        List<String> indicatoinsIDs = new ArrayList<String>();
        HashMap<String,List<String>> indicatoinsIDsHashMap = new HashMap<String,List<String>>();

        HashMap<String, Objective> objectivesHashMap = new HashMap<String,Objective>();
        List<Objective> allObjectives = new ArrayList<Objective>();

        // A null or empty input adds no all-groups entry, so the result is an empty list whether
        // or not withAllGroup is set.
        if(dtos!=null && dtos.size() > 0)
        {

            groups.add(allGroup);

            for(GroupDto dto : dtos)
            {
                com.gi.cloud2do.model.Group g = DtoAssembler.assemble(dto);
                groups.add(g);

                if(g.getObjectives() != null)
                {
                    for(Objective obj : g.getObjectives())
                    {
                        List<Indicator> ios = obj.getIndicators();
                        // Objectives are merged by name across groups. The first time a name
                        // appears, an empty ID list is registered for it.
                        if(!indicatoinsIDsHashMap.containsKey(obj.getName())){
                            indicatoinsIDsHashMap.put(obj.getName(), new ArrayList<String>());
                            // Clearing the indicators before deepClone gives the clone an empty
                            // list of its own. The original's indicators are restored right after,
                            // so the clone collects indicators without touching the source
                            // objective.
                            obj.setIndicators(new ArrayList<Indicator>());
                            Objective oClone = obj.deepClone();

                            obj.setIndicators(ios);
                            objectivesHashMap.put(obj.getName(), oClone);
                        }

                        for(Indicator ind : ios)
                        {
                            // IDs are compared as strings, so all indicators whose ID turns into
                            // the same text, including "null", count as one. The first indicator
                            // seen under a name and ID is the one kept.
                            if(!indicatoinsIDsHashMap.get(obj.getName()).contains(""+ind.getIndicatorID()))
                            {
                                objectivesHashMap.get(obj.getName()).addIndicator(ind);
                                List<String> ids = indicatoinsIDsHashMap.get(obj.getName());
                                ids.add(""+ind.getIndicatorID());

                                indicatoinsIDsHashMap.put(obj.getName(), ids);
                            }
                        }
                    }
                }

                // Group-level indicators are deduplicated across all groups, not per group. An
                // indicator already added from an earlier group is skipped.
                if(g.getIndicators() != null)
                {

                    ArrayList<Indicator> indicators = new ArrayList<Indicator>();
                    for(Indicator i : g.getIndicators())
                    {
                        if(!indicatoinsIDs.contains(""+i.getIndicatorID())){
                            indicators.add(i);
                            indicatoinsIDs.add(""+i.getIndicatorID());
                        }
                    }
                    allGroup.addIndicators(indicators);


                }
            }

            // The merged objectives come out in HashMap key order, which need not follow the order
            // in the groups.
            if( (objectivesHashMap.keySet().size() > 0) )
            {
                for(String key: objectivesHashMap.keySet()){
                    allObjectives.add(objectivesHashMap.get(key));

                }

                allGroup.addObjectives(allObjectives);

            }
        }

        // Sorting also covers the all-groups entry at index 0, so every group's indicator list
        // must be non-null here.
        for(Group gg : groups)
            sortIndicators(gg.getIndicators());

        // The all-groups entry is always at index 0 when present, so removing index 0 drops
        // exactly that entry.
        if(! withAllGroup )
        {
            if(groups.size() > 0)
                groups.remove(0);
        }
        return  groups;
    }

    /**
     * Sorts in place and needs a non-null list. Collections.sort is stable, so indicators keep
     * their relative order within the expired and non-expired sets.
     */
    public static  void sortIndicators(List<com.gi.cloud2do.database.tables.Indicator> indicators)
    {
        Collections.sort(indicators, new Comparator<Indicator>() {

            @Override
            public int compare(Indicator lhs, Indicator rhs) {
                boolean rhsE = rhs.isExpiered();
                boolean lhsE = lhs.isExpiered();
                // Trace: rhs expired and lhs not gives -1, so lhs goes first. lhs expired and rhs
                // not gives 1. Equal states give 0. The net effect is that non-expired indicators
                // come first and expired ones come last.
                return rhsE!=lhsE?rhsE? -1 :1:0;
            }

        });
    }

    /**
     * Needs a non-null DTO with a non-null indicator list. Each indicator uses the shared rank
     * map.
     */
    public static  Indicators assemble(IndicatorsDto dto)
    {
        Indicators indicators = new Indicators();

        List<com.gi.cloud2do.database.tables.Indicator> inds = new ArrayList<com.gi.cloud2do.database.tables.Indicator>();

        for(IndicatorDto d : dto.getIndicators())
            inds.add(DtoAssembler.assemble(d, Configuration.colorRankHash));

        indicators.setIndicators(inds);
        indicators.setManagedTeamPerformance(dto.getManagedTeamPerformance());
        indicators.setManagedTeamPerformanceName(dto.getManagedTeamPerformanceName());
        return  indicators;
    }

    /**
     * Needs a non-null DTO with a non-null log list. Each entry must be non-null, because
     * assemble(LogDto) dereferences it.
     */
    public static  Logs assemble(LogsDto dto)
    {
        Logs logs = new Logs();

        List<com.gi.cloud2do.model.Log> logsTemp = new ArrayList<com.gi.cloud2do.model.Log>();

        for(LogDto d : dto.getLogs())
            logsTemp.add(DtoAssembler.assemble(d));

        logs.setLogs(logsTemp);
        return  logs;
    }

    /**
     * Returns null for a null DTO. Otherwise it copies item ID and name.
     */
    public static  com.gi.cloud2do.model.OrganizationGroup assemble(OrganizationGroupDto dto)
    {
        OrganizationGroup group = null;
        if(dto != null)
        {
            group = new OrganizationGroup();
            group.setItemID(dto.getItemID());
            group.setName(dto.getName());
        }

        return  group;
    }

    /**
     * Returns null for a null DTO. Otherwise it copies item ID, name and manager ID.
     */
    public static  com.gi.cloud2do.model.Department assemble(DepartmentDto dto)
    {
        Department department = null;
        if(dto != null)
        {
            department = new Department();
            department.setItemID(dto.getItemID());
            department.setName(dto.getName());
            department.setManagerID(dto.getManagerID());
        }
        return  department;
    }

    /**
     * The DTO must be non-null. Old and current values are copied with the date range, comment and
     * name.
     */
    public static  com.gi.cloud2do.model.Log assemble(LogDto dto)
    {
        com.gi.cloud2do.model.Log log = new com.gi.cloud2do.model.Log();

        log.setOldValue(dto.getOldValue());
        log.setCurrentValue(dto.getCurrentValue());
        log.setStartDate(dto.getStartDate());
        log.setEndDate(dto.getEndDate());
        log.setComment(dto.getComment());
        log.setName(dto.getName());

        return  log;
    }

    /**
     * Needs a non-null DTO with a non-null member list. Each member uses the shared rank map.
     */
    public static  TeamMembers assemble(TeamMembersDto dto)
    {
        TeamMembers team = new TeamMembers();

        List<com.gi.cloud2do.database.tables.TeamMember> inds = new ArrayList<com.gi.cloud2do.database.tables.TeamMember>();

        for(TeamMemberDto d : dto.getTeamMembers())
            inds.add(DtoAssembler.assemble(d, Configuration.colorRankHash));

        team.setTeamMembers(inds);
        return  team;
    }


    /**
     * Prefills a new Indicator from a template. The template name becomes the indicator name, and
     * the template and group IDs are kept as links back. Fields the template lacks, such as
     * scores, periods and color rank, stay at their defaults. Returns null for a null template.
     */
    public static  Indicator convertTemplateToIndicator(Template template){

        Indicator indicatorDetails = null;
        if(template!= null)
        {
            indicatorDetails = new Indicator();
            indicatorDetails.setDescription(template.getDescription());
            indicatorDetails.setName(template.getTemplateName());
            indicatorDetails.setTemplateID(template.getTemplateID());
            indicatorDetails.setBudget(template.getBudget());
            indicatorDetails.setBudgeted(template.isBudgeted());
            indicatorDetails.setBudgetUtilization(template.getBudgetUtilization());
            indicatorDetails.setTarget(template.getTarget());
            indicatorDetails.setStartDate(template.getStartDate());
            indicatorDetails.setEndDate(template.getEndDate());
            indicatorDetails.setActualCompositeEquation(template.getActualcompositeequation());
            indicatorDetails.setCompositeEquation(template.getCompositeEquation());
            indicatorDetails.setGroupID(template.getGroupID());
            indicatorDetails.setNumericTarget(template.isNumericTarget());
            indicatorDetails.setTargeted(template.isTargeted());
            indicatorDetails.setComplex(template.isComplex());
            indicatorDetails.setCounter(template.isCounter());
        }


        return indicatorDetails;
    }

}
